/*
 * Abstract fragment base that gives subclasses a database delegate, one shared image-loading
 * setup, wiring for a sort bar over a waterfall list, and small dialog, toast, share and JSON
 * helpers. onCreateView creates the delegate, and every db* method then forwards to it. The first
 * image load builds display options and a listener that all later loads reuse. The sort-bar
 * methods read the fields v, users and mAdapterView, so a subclass has to assign those before
 * calling them.
 */
package com.obvovio.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.adapter.JanpanMeTeAdapter;
import com.obvovio.adapter.MeTeAdapter;
import com.obvovio.base.db.DB_Base;
import com.obvovio.base.db.DB_Inst;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.SettingUtil;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AbsListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zlin.base.DialogCallback;

public abstract class BaseFragment extends Fragment implements DB_Base{

	/**
	 * Receives every DB_Base call made on this fragment; it stays null until setDB_Modle runs.
	 */
	protected DB_Base laneBase = null;

	/**
	 * Creates the delegate from the hosting activity on the first call only, so the fragment must
	 * be attached by then. Later calls return the same instance.
	 */
	public DB_Base setDB_Modle() {
		if (laneBase == null) {
			laneBase = DB_Inst.create(getActivity());
		}
		return laneBase;
	}
	
	/**
	 * Its scroll listener is replaced whenever one of the sort-bar methods runs with users set.
	 */
	public XListView mAdapterView = null;
	private Gson gson = null;
	/**
	 * Root view that the sort-bar methods search for the bar and its three buttons.
	 */
	public View v ;
	/**
	 * List passed to the adapter on every sort tap; while it is null the sort bar is hidden and no
	 * listeners are installed.
	 */
	public LinkedList<Hotitem> users;//筛选的模块使用到
	
	/*
	 * 图片加载过程中显示的默认占位图
	 */
	Drawable loadingDrawable;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Creating the delegate here is what lets the forwarding db* methods below find laneBase
		// already set.
		setDB_Modle();
		// The transparent placeholder has to be set before the first setOptions() call,
		// because the options capture it only once.
		loadingDrawable = new ColorDrawable(Color.TRANSPARENT);
		return container;

	}

	
	/**
	 * 方法描述：监听滚动时的状态，this筛选功能
	 * @param mAdapter
	 * 		XListView的adapter
	 */
	public void setonscllow(final MeTeAdapter mAdapter){
		// Every lookup goes through v, so v must already hold the inflated layout that contains
		// these ids.
		final View ll_screening=v.findViewById(R.id.ll_screening);
		if(users==null)
		{
            ll_screening.setVisibility(View.GONE);
		}
		else
		{
			ll_screening.setVisibility(View.VISIBLE);
			final ImageView button1=(ImageView) v.findViewById(R.id.button1);
			final ImageView button2=(ImageView) v.findViewById(R.id.button2);
			final ImageView button3=(ImageView) v.findViewById(R.id.button3);
			// Each button stores its choice under the key menu_modelType_paixu plus "paixu". It
			// then gives itself the _s icon and the other two buttons their _n icons, reorders
			// users through the adapter and refreshes it. For example, tapping button2 stores
			// "zuijiu", shows zuijiu_s and calls addItemLast(users).
			button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SettingUtil.getInstance(getActivity()).putString(HttpConstant.menu_modelType_paixu+"paixu", "zuixin");
					button1.setImageResource(R.drawable.zuixin_s);
					button2.setImageResource(R.drawable.zuijiu_n);
					button3.setImageResource(R.drawable.suiji_n);
					mAdapter.addItemTop(users);
					mAdapter.notifyDataSetChanged();

					
				}
			});
			
			button2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SettingUtil.getInstance(getActivity()).putString(HttpConstant.menu_modelType_paixu+"paixu", "zuijiu");
					button1.setImageResource(R.drawable.zuixin_n);
					button2.setImageResource(R.drawable.zuijiu_s);
					button3.setImageResource(R.drawable.suiji_n);
					mAdapter.addItemLast(users);
					mAdapter.notifyDataSetChanged();

					
				}
			});
			button3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SettingUtil.getInstance(getActivity()).putString(HttpConstant.menu_modelType_paixu+"paixu", "suiji");
					button1.setImageResource(R.drawable.zuixin_n);
					button2.setImageResource(R.drawable.zuijiu_n);
					button3.setImageResource(R.drawable.suiji_s);
					mAdapter.randomList(users);
					mAdapter.notifyDataSetChanged();

				}
			});
			
			// Replaces any scroll listener already on mAdapterView, so calling this method again
			// drops the earlier one.
			mAdapterView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
					// A touch scroll hides the filter bar and the idle state shows it again. Any other
					// state leaves it as it is.
					switch (scrollState) {
					case SCROLL_STATE_TOUCH_SCROLL:
						ll_screening.setVisibility(View.GONE);
						break;

					case SCROLL_STATE_IDLE:
						ll_screening.setVisibility(View.VISIBLE);
						break;

					}
				}
				
				// Left empty: only changes of scroll state move the bar.
				@Override
				public void onScroll(PLA_AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					
				}
			});
		}
		
	};
	

	/**
	 * 方法描述：监听滚动时的状态，this筛选功能
	 * @param mAdapter
	 * 		XListView的adapter
	 */
	public void setonscllowjapan(final JanpanMeTeAdapter mAdapter){
		// Performs the same steps as setonscllow but drives a JanpanMeTeAdapter, so a change to
		// either method has to be copied into the other to keep both lists behaving alike.
		final View ll_screening=v.findViewById(R.id.ll_screening);
		if(users==null)
		{
            ll_screening.setVisibility(View.GONE);
		}
		else
		{
			ll_screening.setVisibility(View.VISIBLE);
			final ImageView button1=(ImageView) v.findViewById(R.id.button1);
			final ImageView button2=(ImageView) v.findViewById(R.id.button2);
			final ImageView button3=(ImageView) v.findViewById(R.id.button3);
			button1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SettingUtil.getInstance(getActivity()).putString(HttpConstant.menu_modelType_paixu+"paixu", "zuixin");
					button1.setImageResource(R.drawable.zuixin_s);
					button2.setImageResource(R.drawable.zuijiu_n);
					button3.setImageResource(R.drawable.suiji_n);
					mAdapter.addItemTop(users);
					mAdapter.notifyDataSetChanged();

					
				}
			});
			
			button2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SettingUtil.getInstance(getActivity()).putString(HttpConstant.menu_modelType_paixu+"paixu", "zuijiu");
					button1.setImageResource(R.drawable.zuixin_n);
					button2.setImageResource(R.drawable.zuijiu_s);
					button3.setImageResource(R.drawable.suiji_n);
					mAdapter.addItemLast(users);
					mAdapter.notifyDataSetChanged();

					
				}
			});
			button3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SettingUtil.getInstance(getActivity()).putString(HttpConstant.menu_modelType_paixu+"paixu", "suiji");
					button1.setImageResource(R.drawable.zuixin_n);
					button2.setImageResource(R.drawable.zuijiu_n);
					button3.setImageResource(R.drawable.suiji_s);
					mAdapter.randomList(users);
					mAdapter.notifyDataSetChanged();

				}
			});
			
			// Uses the same rule as setonscllow: touch scrolling hides the bar, and idle shows it
			// again.
			mAdapterView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
					switch (scrollState) {
					case SCROLL_STATE_TOUCH_SCROLL:
						ll_screening.setVisibility(View.GONE);
						break;

					case SCROLL_STATE_IDLE:
						ll_screening.setVisibility(View.VISIBLE);
						break;

					}
				}
				
				@Override
				public void onScroll(PLA_AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					
				}
			});
		}
		
	};
	
	/** 监听 */
	public void onListener() {

	}

	/**
	 * 监听点击事件
	 */
	public void btnClick(View v) {
	}

	/** 长按监听 */
	public void longClick(View v) {
	}

	/** 列表点击 */
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/** 列表长按 */
	public void itemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/** 加载图片 */
	public void imageLoad(String url) {

	}

	/** 描述:图片支持重用 */
	public void imageLoad(final ImageView iv_icon, String url) {
		// A null, empty or whitespace-only url returns before the view is touched, so the view
		// keeps whatever image it already shows.
		if (url == null||url.trim().length()==0)
			return;
		// Builds the shared options on the first load, with the transparent placeholder created in
		// onCreateView.
		setOptions();
		// The requested path is appended directly to a fixed base address; for example, "a.jpg"
		// becomes the base followed by "a.jpg".
		String iurl="http://192.168.0.202/f/d/"+url;
		ImageLoader.getInstance().displayImage(iurl,
				iv_icon, options, animateFirstListener);
	}

	/** 描述:图片支持重用 */
	public void imageLoad(final ImageView iv_icon, String url,int w,int h) {
		if (url == null||url.trim().length()==0)
			return;
		setOptions();
		// Adds the size as a further path segment: url "a.jpg" with w 100 and h 200 gives the base
		// followed by "a.jpg/100x200".
		StringBuffer sb_url =new StringBuffer("http://192.168.0.202/f/d/");
		sb_url.append(url).append("/").append(w).append("x").append(h);
		ImageLoader.getInstance().displayImage(sb_url.toString(), iv_icon, options, animateFirstListener);
	}
	
	
	/** 描述:图片支持重用,无动画 */
	public void imageLoadNoAnimation(final ImageView iv_icon, String url) {
		// Follows the same steps as imageLoad(ImageView, String), but passes null instead of
		// animateFirstListener, so no display listener is attached.
		if (url == null||url.trim().length()==0)
			return;
		setOptions();
		
		String iurl="http://192.168.0.202/f/d/"+url;
		ImageLoader.getInstance().displayImage(iurl,
				iv_icon, options, null);
	}

	/**
	 * 描述:图片支持重用
	 * 
	 * <pre>
	 * @param iv_icon 
	 *            显示图片的视图
	 * @param url
	 *            图片地址
	 * @param width_height
	 *            控制图片的尺寸
	 */
	public void imageLoad(final ImageView iv_icon, String url, String width_height) {
		if (url == null||url.trim().length()==0)
			return;
		setOptions();
		// width_height is appended as given after a slash, so the caller supplies the whole
		// segment, such as "300x300".
		String iurl="http://192.168.0.202/f/d/"+url+"/"+width_height;
		ImageLoader.getInstance().displayImage(iurl,
				iv_icon, options, animateFirstListener);
	}

	/**
	 * 描述：在图片未显示时，设定默认显示的图片
	 * 
	 * <pre>
	 * @param iv_icon
	 *            显示图片的视图
	 * @param url
	 *            图片地址
	 * @param default_img
	 *            默认显示的图片
	 */
	public void imageLoad(final ImageView iv_icon, String url,
			Drawable default_img) {
		if (url == null||url.trim().length()==0)
			return;
		// Options are built only once, so this load takes a copy of them with default_img as its
		// loading image.
		setOptions(default_img);
		String iurl="http://192.168.0.202/f/d/"+url;
		ImageLoader.getInstance().displayImage(iurl, iv_icon, new DisplayImageOptions.Builder()
				.cloneFrom(options).showImageOnLoading(default_img).build(),
				animateFirstListener);
	}

	/**
	 * Created together by whichever setOptions overload runs first, then shared by every imageLoad
	 * variant for the life of the fragment.
	 */
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener animateFirstListener;

	/**
	 * Builds options with memory and disk caching, EXIF orientation handling and loadingDrawable
	 * as the placeholder. Once options exist it does nothing.
	 */
	private void setOptions() {
		if (options == null)// 只初始化一次
		{
			animateFirstListener = new AnimateFirstDisplayListener();
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.showImageOnLoading(loadingDrawable)
					.considerExifParams(true).build();

		}

	}

	/**
	 * Identical to setOptions() except for the placeholder. The drawable is used only if this is
	 * the first call, because options are never rebuilt afterwards.
	 */
	private void setOptions(Drawable drawable) {
		if (options == null)// 只初始化一次
		{
			animateFirstListener = new AnimateFirstDisplayListener();
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.showImageOnLoading(drawable)
					.considerExifParams(true).build();

		}

	}

	/** 描述：一般一個提醒的提示框 */
	public void showAlertDialog(String message) {
		// Uses the three-argument form with a fixed button label and no callback, so tapping the
		// button only closes the dialog.
		showAlertDialog(message, "\u0237\ufffd\ufffd", null);
	}

	/** 描述：一般一個提醒的提示框 */
	public void showAlertDialog(String message, final DialogCallback positiveCallback) {
		// Same fixed label as above; the given callback, which may be null, runs when the button
		// is tapped.
		showAlertDialog(message, "\u0237\ufffd\ufffd", positiveCallback);
	}

	/** 描述：一般一個提醒的提示框，并带CallBack */
	public void showAlertDialog(String message, String positive,
			final DialogCallback positiveCallback) {
		// Shows a dialog with a fixed title and one button. setCancelable(false) is applied to the
		// shown dialog, so back and outside taps do not dismiss it, and only the button closes it.
		new AlertDialog.Builder(getActivity())
				.setTitle("\ufffd\ufffd\u02be")
				.setMessage(message)
				.setPositiveButton(positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// A null callback lets the button simply dismiss the dialog.
								if (positiveCallback != null) {
									positiveCallback.callback();
								}
							}
						}).show().setCancelable(false);

	}

	/** 描述：一般的消息提醒 */
	public void showText(Object text) {
		// Replacing null with "" shows an empty toast instead of failing on toString().
		if (text == null) {
			text = "";
		}
		Toast.makeText(getActivity(), text.toString(), Toast.LENGTH_SHORT)
				.show();
	}
	
	/** 描述：加长的消息提醒 */
	public void showTextLong(Object text) {
		// Same null handling as showText, with the longer toast duration.
		if (text == null) {
			text = "";
		}
		Toast.makeText(getActivity(), text.toString(), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * 方法描述：调用系统的分享方法,该方法没有回调方法，
	 * @param msg 
	 * 			方法支持的分享数据
	 */

	public void shareMessage(String msg) {
		// Fires an implicit ACTION_SEND intent with msg as plain text. Android lets the user pick
		// the target app, and nothing is reported back to this fragment.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND); 
		intent.addCategory(Intent.CATEGORY_DEFAULT); 
		intent.setType("text/plain");  
		intent.putExtra(Intent.EXTRA_TEXT, msg);//data是需要传递的数据，是String  
		// If no installed app accepts the intent, startActivity throws ActivityNotFoundException.
		startActivity(intent);
	}

	// ---------------DB_MODLE IMPL----------
	@Override
	public void dbSave(Object entity) {
		// dbSave is the only forwarder that calls setDB_Modle first. Every other db* method uses
		// laneBase directly, so it depends on onCreateView or an earlier setDB_Modle call having
		// created the delegate.
		setDB_Modle();
		laneBase.dbSave(entity);

	}

	@Override
	public void dbSaveAll(List<?> entitys) {
		laneBase.dbSaveAll(entitys);

	}

	@Override
	public void dbDelete(Object entity) {
		laneBase.dbDelete(entity);

	}

	@Override
	public void dbDelete(List<?> entitys) {

		laneBase.dbDelete(entitys);
	}

	@Override
	public void dbDeleteById(Class<?> clazz, Object id) {
		laneBase.dbDeleteById(clazz, id);
	}

	@Override
	public void dbDeletePosition(Class<?> clazz, int position) {
		laneBase.dbDeletePosition(clazz, position);
	}

	@Override
	public void dbDeleteRanges(Class<?> clazz, int offset, int length) {
		laneBase.dbDeleteRanges(clazz, offset, length);
	}

	@Override
	public void dbDeleteAll(Class<?> clazz) {
		laneBase.dbDeleteAll(clazz);
	}

	@Override
	public void dbDeleteByWhere(Class<?> clazz, String strWhere) {
		laneBase.dbDeleteByWhere(clazz, strWhere);
	}

	@Override
	public <T> T dbFindById(Object id, Class<T> clazz) {
		return laneBase.dbFindById(id, clazz);
	}

	@Override
	public <T> List<T> dbFindAll(Class<T> clazz) {
		return laneBase.dbFindAll(clazz);
	}

	@Override
	public <T> List<T> dbFindAll(Class<T> clazz, String orderBy, boolean ASC) {
		return laneBase.dbFindAll(clazz, orderBy, ASC);
	}

	@Override
	public <T> List<T> dbFindRanges(Class<T> clazz, int offset, int length) {
		return laneBase.dbFindRanges(clazz, offset, length);
	}

	@Override
	public <T> T dbFindPosition(Class<T> clazz, int position) {
		return laneBase.dbFindPosition(clazz, position);
	}

	@Override
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere) {
		return laneBase.dbFindAllByWhere(clazz, strWhere);
	}

	@Override
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere,
			String orderBy, boolean ASC) {
		return laneBase.dbFindAllByWhere(clazz, strWhere, orderBy, ASC);
	}

	@Override
	public <T> List<T> dbFindAllBySql(Class<T> clazz, String strSQL) {
		return laneBase.dbFindAllBySql(clazz, strSQL);
	}

	@Override
	public void dbUpdate(Object entity) {
		laneBase.dbUpdate(entity);

	}

	@Override
	public void dbUpdate(List<?> entitys) {

		laneBase.dbUpdate(entitys);

	}

	@Override
	public void dbUpdate(Object entity, String strWhere) {
		laneBase.dbUpdate(entity, strWhere);

	}

	@Override
	public <T> long dbCount(Class<T> clazz) {
		return laneBase.dbCount(clazz);
	}

	/**
	 * Begin and end are separate forwards and this class keeps no transaction state, so pairing
	 * them is up to the caller.
	 */
	@Override
	public void dbBeginTransaction() {
		laneBase.dbBeginTransaction();
	}

	@Override
	public void dbEndTransaction() {
		laneBase.dbEndTransaction();
	}

	@Override
	public SQLiteDatabase dbGet() {
		// Hands back the delegate's SQLiteDatabase itself, so a caller can run queries outside the
		// forwarding methods above.
		return laneBase.dbGet();
	}


	
	 /**方法描述：当http得到的JSON为空时，初始化为0的字符串
	 * @param input
	 *            验证的内容，为null时输出0，否则输出源文本
	 * @return
	 *         返回经过验证的输出
	 */

	 public String nullToZero(String input)
	 {
		// Both Java null and the four-letter text "null" map to "0". Every other input, including
		// "", is returned unchanged.
		if (input == null||input.equals("null")) {
			return "0";
		}else {
			return input;
		}
	 }

	// 设置经过Gson的JSON数据放到LIST中（必须在Base中实现）
		/**
		 * 方法描述：把联网获取的数据放到我们声明的list中，
		 * @param jsonString
		 * 		原始Json数据
		 * @param token
		 * 		用于反馈返回值得类
		 * @return
		 * 		Gson转换后的list对象
		 */
	public <T> List<T> httpFormatList(String jsonString,TypeToken<List<T>> token) {
		List<T> bookList;
		// One Gson instance is created lazily and reused for every later parse on this fragment.
		if (gson == null) {
			gson = new Gson();
		}
		try {
			// If parsing throws, bookList becomes null, and Gson also returns null for null input.
			bookList = gson.fromJson(jsonString, token.getType());
		} catch (Exception e) {
			bookList = null;
		}

		// Every null outcome turns into a new empty ArrayList, so callers never receive null. For
		// example, malformed input such as "{" yields an empty list through the catch, and "[]"
		// yields an empty list straight from Gson.
		if (bookList == null) {
			bookList = new ArrayList<T>();
		}

		return bookList;
	}
	/**
	 * 方法描述：判断当前用户选中或点击的item是否超出了数据长度
	 * @param parent
	 * 			事件item的上一层视图
	 * @param position
	 * 			事件item在XListView中的位置
	 * @return
	 * 		返回 <b> true  </b>：当position为-1或者等于parent的长度减2时
	 * 		其他的情况下都返回  <b> false </b>
	 */
	
  public boolean beyondPosition(AdapterView<?> parent, int position){
	  // Returns true only for -1 or for exactly two less than the adapter count. With
	  // parent.getCount() equal to 12, position 10 returns true and positions 9 and 11 return
	  // false.
	  if (position==-1||(position==parent.getCount()-2)) {
		
	      return true;
	}else 
		return false;
  }
    
}
