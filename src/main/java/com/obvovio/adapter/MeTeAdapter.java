/*
 * Renders Hotitem records as infos_list rows, each with a thumbnail from HttpConstant.pic_url plus
 * the item's thumb path and overlay icons chosen by the DBHT setting, which is read anew for each
 * row. Apart from that URL base it behaves like JanpanMeTeAdapter. addItemLast, addItemTop and
 * randomList each clear the backing list and refill it. mImageFetcher must be supplied through
 * setImageFetcher before rows are drawn.
 */
package com.obvovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovio.R;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.util.StringUtils;
import com.obvovio.weight.ScaleImageView;
import com.obvovio.weight.XListView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class MeTeAdapter extends BaseAdapter {
	
	private Context mContext;
	private XListView mListView;
	private LinkedList<Hotitem> mInfos;
	private ImageFetcher mImageFetcher;
	private int hotListLevel;

	/**
	 * Hands out the backing list itself; after changing it the caller must notify the adapter.
	 */
	public LinkedList<Hotitem> getmInfos() {
		return mInfos;
	}

	public MeTeAdapter(Context con, XListView list) {
		mContext = con;
		mInfos = new LinkedList<Hotitem>();
		mListView = list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Hotitem item = mInfos.get(position);
		ViewHolder holder = null;
		// A null convertView means a new row: it is inflated and its holder is attached as the
		// tag. The tag read below is therefore always a ViewHolder built by this adapter.
		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.infos_list, null);
			holder = new ViewHolder();

			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			holder.iv_mote = (ImageView) convertView.findViewById(R.id.iv_mote);
			holder.iv_extra = (ImageView) convertView
					.findViewById(R.id.iv_extra);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.tv_pic_name = (TextView) convertView.findViewById(R.id.tv_pic_name);
			holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
			convertView.setTag(holder);
		}
		// Stored value keyed by the thumb path. When it is empty, modes 1, 3 and 4 show iv_new;
		// otherwise they hide it.
		String thumb = SettingUtilClear.getInstance(mContext).getString(item.getThumb());
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		int DBHT=SettingUtil.getInstance(mContext).getInt("DBHT");
		// Branches set visibility both ways because a recycled row carries its previous state.
		// Unknown DBHT values fall to default and leave that state as it is.
		switch (DBHT) { 
		case 0:// 0图片+文本列表有图片
			mHolder.iv_mote.setVisibility(View.VISIBLE);
			mHolder.tv_pic_name.setVisibility(View.VISIBLE);	
			mHolder.iv_new.setVisibility(View.GONE);
			mHolder.iv_extra.setVisibility(View.GONE);
			mHolder.iv_video.setVisibility(View.GONE);			
			break;
		// Mode 1 hides the name and iv_mote, and shows iv_extra only for an extra equal to "1".
		case 1:
			if (StringUtils.isEmpty(thumb)) {
				mHolder.iv_new.setVisibility(View.VISIBLE);
			} else {
				mHolder.iv_new.setVisibility(View.GONE);
			}
			mHolder.iv_mote.setVisibility(View.GONE);
			mHolder.tv_pic_name.setVisibility(View.GONE);
			String extra = item.getExtra();
			if (!StringUtils.isEmpty(extra) && extra.equals("1")) {
				mHolder.iv_extra.setVisibility(View.VISIBLE);
			} else {
				mHolder.iv_extra.setVisibility(View.GONE);
			}
			mHolder.iv_video.setVisibility(View.GONE);
			break;
		case 2:// 2大图列表无图标
			mHolder.iv_mote.setVisibility(View.GONE);
			mHolder.iv_mote.setVisibility(View.GONE);
			mHolder.iv_new.setVisibility(View.GONE);
			mHolder.tv_pic_name.setVisibility(View.GONE);
			mHolder.iv_video.setVisibility(View.GONE);
			break;
		// Mode 3 is the only one that makes iv_video visible.
		case 3:// 3有视频图标
			mHolder.iv_mote.setVisibility(View.GONE);
			mHolder.iv_mote.setVisibility(View.GONE);

			if (StringUtils.isEmpty(thumb)) {
				mHolder.iv_new.setVisibility(View.VISIBLE);
			} else {
				mHolder.iv_new.setVisibility(View.GONE);
			}
			mHolder.tv_pic_name.setVisibility(View.GONE);
			mHolder.iv_video.setVisibility(View.VISIBLE);
			break;
		// Mode 4 matches mode 3 except that iv_video stays hidden. Like modes 2 and 3, it leaves
		// iv_extra untouched.
		case 4:
			mHolder.iv_mote.setVisibility(View.GONE);
			mHolder.iv_mote.setVisibility(View.GONE);

			if (StringUtils.isEmpty(thumb)) {
				mHolder.iv_new.setVisibility(View.VISIBLE);
			} else {
				mHolder.iv_new.setVisibility(View.GONE);
			}
			mHolder.tv_pic_name.setVisibility(View.GONE);
			mHolder.iv_video.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		mHolder.tv_pic_name.setText(item.getSname());
		// The base pic_url and the thumb path are joined without adding a separator.
		final String imageUrl = HttpConstant.pic_url+item.getThumb();
		LogUtil.V("imageUrl" + imageUrl);
		mImageFetcher.loadImage(imageUrl, mHolder.imageView,null);		
		mHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		return convertView;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Despite its name it replaces rather than appends, storing datas back to front: [A, B]
	 * becomes [B, A].
	 */
	public void addItemLast(List<Hotitem> datas) {
		mInfos.clear();
		for(int i=datas.size()-1;i>=0;i--){
			Hotitem hotitem=datas.get(i);
			mInfos.add(hotitem);
		}
	}
	
	/**
	 * Replaces the content with datas front to back.
	 */
	public void addItemTop(List<Hotitem> datas) {
		mInfos.clear();
		for(int i=0;i<datas.size();i++){
			Hotitem hotitem=datas.get(i);
			mInfos.add(hotitem);
		}
	}
	
	/**
	 * Shuffles by rejection. bool marks used indices, and each draw repeats until it hits an
	 * unmarked one, so all n items appear once. An empty datas leaves the adapter empty.
	 */
	public void randomList(List<Hotitem> datas) {
		Hotitem hotitem;
		mInfos.clear();
		int n=datas.size();  
		int randInt;
		Random rand=new Random();  
		boolean[] bool=new boolean[n];
		for(int i=0;i<n;i++)
		{
			do
				randInt=rand.nextInt(n);
				while(bool[randInt]);  
				bool[randInt]=true;  
				hotitem= datas.get(randInt);
				mInfos.add(hotitem);
				System.out.println(randInt);
		}	
	}

	public void setImageFetcher(ImageFetcher f) {
		mImageFetcher = f;
	}

	/**
	 * Holds the child views looked up when the row was inflated.
	 */
	class ViewHolder {
		ScaleImageView imageView;
		ImageView iv_mote;
		ImageView iv_extra;
		ImageView iv_new;
		TextView tv_pic_name;
		ImageView iv_video;
	}

}
