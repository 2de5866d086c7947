/*
 * Shows one list of Thumb images in a swipeable full-screen pager that starts at the page passed
 * in, with a page counter, favorite toggles, a save-to-gallery button and a timed slideshow.
 * onCreate reads the extras, builds the ImageFetcher and the adapter, and wires a Handler that
 * both MyViewpager and the play button drive. onPageSelected keeps mPosition, the counter and the
 * favorite icon in step with the visible page. Favorites live in one string set stored through
 * SettingUtilClear under modelType+"SHOUCANG", keyed by each Thumb's getThumb1 value, and every
 * toggle writes the whole set back. onPause and the back button stop the slideshow by clearing
 * every pending Handler message.
 */
package com.obvovio.acitvitys;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.obvovio.R;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.dao.Thumb;
import com.obvovio.fragment.ImageDetailFragment;
import com.obvovio.util.DiskLruCache;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.util.StringUtils;
import com.obvovio.weight.MyViewpager;
import com.obvovio.weight.Rotate3dAnimation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImageDetailActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String EXTRA_IMAGE = "extra_image";
	private static final String IMAGE_CACHE_DIR = "images";
	private ImagePagerAdapter mAdapter;
	private ImageFetcher mImageFetcher;
	/**
	 * Pages shown, in pager order; the adapter, the click handlers and onPageSelected all index it
	 * by page position.
	 */
	private ArrayList<Thumb> mInfos;
	/**
	 * Index of the visible page, first taken from the "position" extra and then set by
	 * onPageSelected; the download and favorite clicks act on mInfos.get(mPosition).
	 */
	private int mPosition;
	/**
	 * Number of pages, equal to mInfos.size(), and fixed for the adapter when it is constructed.
	 */
	private int count;
	/**
	 * True when the next favorite tap adds the current image; onPageSelected resets it from
	 * whether the new page is already in stringSet.
	 */
	private boolean isshoucang=true;
	/**
	 * True when the next add-all tap adds every image; it flips only on that button, never on
	 * paging.
	 */
	private boolean isshoucangAll=true;
	private ImageView iv_download_gray;
	private ImageView iv_add_all;
	private ImageView iv_previous_icon;
	private ImageView iv_play;
	private ImageView iv_next_icon;
	private ImageView iv_shoucang;
	private TextView textView1;
	private TextView textView;
	private String modelType;
	/**
	 * Favorite keys for this modelType, loaded once in onCreate and changed in place before each
	 * write back.
	 */
	private Set<String> stringSet;
	private MyViewpager mPager;
	/**
	 * Drives the slideshow: message 1 is the start delay, and message 0 advances one page and
	 * reschedules itself.
	 */
	private Handler mHandler;
	private int sleepTime = 3000;//定时切换图片的时间
	public boolean isRun = false;//判断是否循环播放
	public boolean isDown = false;//是否点击了下一页，上一页
	private ActionBar actionBar;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras(); 
		// The first element of the "list" extra is itself the list of Thumbs (the sender's
		// LinkedList), copied into mInfos. Missing extras throw here.
		mInfos=new ArrayList<Thumb>((List<Thumb>) bundle.getParcelableArrayList("list").get(0));
		String thumbsLast = bundle.getString("thumbsLast");
		if(!StringUtils.isEmpty(thumbsLast)){
			count=mInfos.size();
		}else{
			count=mInfos.size();
		}
		modelType=bundle.getString("modelType");
		mPosition = bundle.getInt("position");
		
		// 初始化ActionBar
		setContentView(R.layout.image_detail_pager);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_holo_light));
		actionBar.setTitle("最受欢迎");
		actionBar.hide();//隐藏actionbar
		initTextView();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Half the longer screen side, e.g. 1080x1920 gives 1920/2 = 960, used as the fetcher's
		// image size.
		int longest = (height > width ? height : width) / 2;

		//图片缓存获取
		mImageFetcher = new ImageFetcher(this, longest);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setImageFadeIn(false);

		// Set up ViewPager and backing adapter
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), count);
		mPager = (MyViewpager) findViewById(R.id.vp);
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin((int) getResources().getDimension(
				R.dimen.image_detail_pager_margin));
		
		// Keeps two pages on each side of the current one alive, so neighbouring images load
		// before they are swiped to.
		mPager.setOffscreenPageLimit(2);
		//获取收藏的数据集合
		stringSet = SettingUtilClear.getInstance(this).getStringSet(modelType+"SHOUCANG");
		mPager.setOnPageChangeListener(new MyPageChangeListener());

		// Set the current item based on the extra passed in to this activity
		final int extraCurrentItem = mPosition - 1;
		if (extraCurrentItem != -1) {
			mPager.setCurrentItem(mPosition);
		} else {
			mPager.setCurrentItem(extraCurrentItem);
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					int currentItem=mPager.getCurrentItem();
					LogUtil.E("count  t   "+count+"  =  currentItem  "+currentItem);
					// Wraps around: with count 5 and mPosition 4, the last page, the next tick
					// returns to page 0; otherwise it moves one page on with animation.
					if (count == mPosition + 1) {
						// 到最后一页后回到第一页
						mPager.setCurrentItem(0,true);
					} else {
						mPager.setCurrentItem(mPager.getCurrentItem() + 1,true);
					}
					// Reschedules only while playing and not interrupted, so clearing isRun ends
					// the loop after the current tick.
					if (isRun && !isDown) {
						sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
				// First tick after play changes no page and only schedules message 0, so the first
				// advance comes 500 + 3000 ms after the tap.
				case 1:
					if (isRun && !isDown) {
						sendEmptyMessageDelayed(0, sleepTime);
					}
					break;
				}
			}
		};
		// Hands the Handler and the play icon to MyViewpager, which can post to the same Handler.
		mPager.setInfinateAdapter(this, mHandler, iv_play);
	}
	
	/**
	 * Must run after setContentView and after mPosition, count and modelType are set, because it
	 * copies them into the views.
	 */
	private void initTextView() {
		textView = (TextView) findViewById(R.id.textView);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText((mPosition+1)+"");
		textView.setText("/" + count);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back clears the "LOGIN" flag and stops pending loads and the slideshow before
				// finishing.
				SettingUtil.getInstance(ImageDetailActivity.this).putBoolean("LOGIN", false);
				mImageFetcher.setExitTasksEarly(true);
				isRun = false;
				mHandler.removeCallbacksAndMessages(null);
				finish();
			}
		});
		iv_download_gray = (ImageView) findViewById(R.id.iv_download_gray);
		iv_add_all = (ImageView) findViewById(R.id.iv_add_all);
		iv_previous_icon = (ImageView) findViewById(R.id.iv_previous_icon);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_next_icon = (ImageView) findViewById(R.id.iv_next_icon);
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		iv_download_gray.setOnClickListener(this);
		iv_add_all.setOnClickListener(this);
		iv_previous_icon.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_next_icon.setOnClickListener(this);
		iv_shoucang.setOnClickListener(this);
		//tumblr 模式下隐藏收藏和全部收藏按钮
		if ("tumblr".equals(modelType)) {
			iv_shoucang.setVisibility(View.GONE);
			iv_add_all.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause: image loading resumes here and is told to stop early there.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageFetcher.setExitTasksEarly(true);
		isRun = false;
		// Removes every pending message, so no slideshow tick fires while the screen is paused.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	/**
	 * The main adapter that backs the ViewPager.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Page count fixed at construction; getItem reads mInfos at the position, so mSize must
		 * not exceed mInfos.size().
		 */
		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			Thumb item = mInfos.get(position);
			LogUtil.V("getItem    =   "+position);
			// FragmentStatePagerAdapter may drop pages and ask again, so each call builds a fresh
			// fragment from the Thumb.
			return ImageDetailFragment.newInstance(ImageDetailActivity.this, item,actionBar);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_download_gray:
			Thumb single=mInfos.get(mPosition);
			// The URL prefix depends on the global HttpConstant.menu_modelType, not on this
			// screen's modelType.
			String url ="tumblr".equals(HttpConstant.menu_modelType)?HttpConstant.yun_url:HttpConstant.pic_url;
			url +=single.getPicture1();
			// The image is read only from the on-disk HTTP cache, opened with a 10 MiB limit;
			// nothing is downloaded here, so an uncached picture just shows a toast.
			File cacheDir = DiskLruCache.getDiskCacheDir(this, "http");
			DiskLruCache diskCache = DiskLruCache.openCache(this, cacheDir,
					10 * 1024 * 1024);
			Bitmap bitmap= diskCache.get(url);
			if (bitmap == null) {
				LogUtil.showShortToast(this, "图片还未下载完成");
				break;
			}
			// Keeps the last path segment with its leading slash, e.g. ".../p/x.jpg" gives
			// "/x.jpg", which becomes the saved file name.
			String substring = url.substring(url.lastIndexOf("/") , url.length());
			LogUtil.E("substring"+substring);
			saveMyBitmap(bitmap, substring);
			// The bitmap is stored twice: once as a JPEG file under DCIM/Camera, and once as a new
			// MediaStore image.
			addBitmapToAlbum(this,bitmap);
			break;
		case R.id.iv_shoucang:
			int count1=mAdapter.getCount();
			LogUtil.V("onClick   "+mPosition+"  getCount  "+count1);
			// The toggle acts on the image at mPosition; the icon, the set and the stored copy
			// change together.
			Thumb thumb=mInfos.get(mPosition);
			
			if (isshoucang) {
				iv_shoucang.setImageResource(R.drawable.icon_collect_pressed);
				stringSet.add(thumb.getThumb1());//添加收藏
				SettingUtilClear.getInstance(this).putStringSet(modelType+"SHOUCANG", stringSet);
				isshoucang=!isshoucang;
				
				LogUtil.showShortToast(this, "已添加收藏");
			}else{
				iv_shoucang.setImageResource(R.drawable.icon_collect_normal);
				isshoucang=!isshoucang;
				stringSet.remove(thumb.getThumb1());
				SettingUtilClear.getInstance(this).putStringSet(modelType+"SHOUCANG", stringSet);
				LogUtil.showShortToast(this, "已取消收藏");
			}
			LogUtil.E("集合中的数据  = "+stringSet.size());
			break;
		case R.id.iv_add_all:
			// Adding all also marks the current page's icon; keys already in the set are ignored,
			// and the set is written once after the loop.
			if (isshoucangAll) {
				iv_shoucang.setImageResource(R.drawable.icon_collect_pressed);
				iv_add_all.setImageResource(R.drawable.add_all_select);
				for (int i = 0; i < mInfos.size(); i++) {
					Thumb thumb1=mInfos.get(i);
					stringSet.add(thumb1.getThumb1());//添加收藏
				}
				SettingUtilClear.getInstance(this).putStringSet(modelType+"SHOUCANG", stringSet);
				isshoucangAll=!isshoucangAll;
				LogUtil.showShortToast(this, "已添加收藏全部");
			}else{
				// Removes every key of this list from the set, including keys that were favorited
				// one at a time.
				iv_add_all.setImageResource(R.drawable.add_all);
				for (int i = 0; i < mInfos.size(); i++) {
					Thumb thumb1=mInfos.get(i);
					stringSet.remove(thumb1.getThumb1());//取消收藏
				}
				iv_shoucang.setImageResource(R.drawable.icon_collect_normal);
				SettingUtilClear.getInstance(this).putStringSet(modelType+"SHOUCANG", stringSet);
				isshoucangAll=!isshoucangAll;
				LogUtil.showShortToast(this, "已取消全部");
			}
			
			
			break;
		// Manual paging stops the slideshow and resets the play icon, so a later play tap starts
		// again from the 500 ms delay.
		case R.id.iv_previous_icon://上一页
			mPager.setCurrentItem(mPager.getCurrentItem() - 1,true);//有动画滚动
			mHandler.removeCallbacksAndMessages(null);
			isRun = false;
			iv_play.setImageResource(R.drawable.stop);
			break;
		case R.id.iv_play://点击开始循环
			// Starting posts message 1 after 500 ms; stopping removes every pending message so no
			// further tick fires.
			isRun = !isRun;
			if(isRun) {
				mHandler.sendEmptyMessageDelayed(1,  500);
				iv_play.setImageResource(R.drawable.playing);
				//开启循环
			}else{
				iv_play.setImageResource(R.drawable.stop);
				mHandler.removeCallbacksAndMessages(null);
				//停止循环
			}
			break;
		case R.id.iv_next_icon://下一页
			mPager.setCurrentItem(mPager.getCurrentItem() + 1,true);
			isRun = false;
			iv_play.setImageResource(R.drawable.stop);
			mHandler.removeCallbacksAndMessages(null);
			break;
		}
	}
	
	/**
	 * Writes the bitmap as a quality-80 JPEG to the external storage's DCIM/Camera folder, adding
	 * ".jpg" when the name has no "jpg" in it, then asks the media scanner to index the file. When
	 * external storage is not mounted it only shows a toast.
	 */
	public void saveMyBitmap(Bitmap mBitmap, String bitName) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			LogUtil.showShortToast(this, "没有存储设备，无法保存图片");
			return;
		}
		String path = Environment.getExternalStorageDirectory().getPath();
		String fileName = path + "/DCIM/Camera/";
		String Bitname = bitName;
		File destDir =  new File(fileName);  
		if (!destDir.exists()) {  
			destDir.mkdirs();  
		}  
		if (!bitName.contains("jpg")) {
			Bitname =bitName+".jpg";
		}
		String Filename = fileName + Bitname;
		File f1 = new File(Filename);
		BufferedOutputStream bos = null;
		try {
			// An existing file with the same name is deleted and recreated, so the new image
			// replaces it.
			if (f1.exists()) {
				f1.delete();
			}
			f1.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(f1));
			// 把位图输出到指定的文件中
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		} catch (IOException e) {
			// On a write failure it shows a toast and returns before the scan broadcast.
			e.printStackTrace();
			LogUtil.showShortToast(this, "图片保存失败");
			return;
		}
		// Flush and close errors are swallowed; the success toast and the scan request still
		// follow.
		try {
			if (bos != null)
				bos.flush();
		} catch (IOException e) {
		}
		try {
			if (bos != null)
				bos.close();
		} catch (IOException e) {
		}
		LogUtil.showShortToast(this, "图片以保存到/sdcard/DCIM/Camera");

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(f1);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/**
	 * Asks the media scanner, through a broadcast, to index the file at filePath.
	 */
	public void scanPhotos(String filePath, Context context) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setData(uri);
		context.sendBroadcast(intent);
	}
	/**
	 * Inserts the bitmap through MediaStore, then gives that row the date taken, type, orientation
	 * and its file path. Returns false when the insert or the path lookup yields null.
	 */
	private boolean addBitmapToAlbum(Context context, Bitmap bm) {
		String url = MediaStore.Images.Media.insertImage(context
				.getContentResolver(), bm, "", "");  
		if (url != null) {
			// Looks up the file path of the newly inserted row so the update below can store it in
			// the DATA column.
			String filePath = getFilePathByContentResolver(this, Uri.parse(url));
			if (filePath != null) {
				ContentResolver res = context.getContentResolver();
				ContentValues cv = new ContentValues(4);
				cv.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
				cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				cv.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
				cv.put(MediaStore.Images.ImageColumns.DATA, filePath);
				// Updates the same row the insert returned, using the four values set above.
				res.update(Uri.parse(url), cv, null, null);
				return true;  
			}
		}
		return false;
	}
	/** 根据Uri 获取文件路径 */
	private String getFilePathByContentResolver(Context context, Uri uri) {
		String filePath = null;
		if (null == uri) {
			return filePath;
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null,	null);
		if (c == null) {
			throw new IllegalArgumentException(
					"Query on " + uri + " returns null result.");
		}
		try {
			if ((c.getCount() != 1) || !c.moveToFirst()) {
			} else {
				filePath = c.getString(c
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			c.close();
		}
		return filePath;
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Runs for swipes, button paging and slideshow ticks alike, and keeps mPosition, the
			// counter and the favorite state tied to the page on screen.
			mPosition=position;
			textView1.setText((position+1)+"");
			Thumb thumb=mInfos.get(position);
			// The icon and isshoucang change only when both the set and the thumb are non-null;
			// otherwise they keep the previous page's state.
			if(stringSet!=null && thumb!=null){
				boolean contains = stringSet.contains(thumb.getThumb1());
				LogUtil.E("onPageSelected   "+contains);
				if(contains){
					iv_shoucang.setImageResource(R.drawable.icon_collect_pressed);
					isshoucang=!contains;
				}else{
					iv_shoucang.setImageResource(R.drawable.icon_collect_normal);
					isshoucang=!contains;
				}
			}
		}
	}
	
	// 动画结束后翻转收藏图标
	class TurnToImageView implements Animation.AnimationListener { 
		@Override 
		public void onAnimationStart(Animation animation) { 
		} 

		/**
		 * When the first animation ends, turns the favorite icon from 270 to 360 degrees about its
		 * centre with depth 310, over 500 ms with acceleration; setFillAfter keeps the final pose.
		 */
		public void onAnimationEnd(Animation animation) { 
			final float centerX = iv_shoucang.getWidth() / 2.0f; 
			final float centerY = iv_shoucang.getHeight() / 2.0f; 
			iv_shoucang.requestFocus(); 

			Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360, 
					centerX, centerY, 310.0f, false); 

			rotation.setDuration(500); 
			rotation.setFillAfter(true); 
			rotation.setInterpolator(new AccelerateInterpolator()); 

			iv_shoucang.startAnimation(rotation); 
		} 

		@Override 
		public void onAnimationRepeat(Animation animation) { 
		} 
	} 

}
