/*
 * Backs a ranked list of Hotitem rows, each labelled "NO." with its rank and showing a thumbnail
 * whose URL base comes from the stored setting pic_url. addItemTop replaces the content and sets
 * hotListLevel from the HUOYUEDU setting, skipping the first hotListLevel - 1 items. addItemLast
 * then appends more items without touching hotListLevel. Overlay visibility follows the DBHT
 * setting for modes 0 to 2.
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
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.StringUtils;
import com.obvovio.weight.ScaleImageView;
import com.obvovio.weight.XListView;

import java.util.LinkedList;
import java.util.List;

public class StaggeredAdapter extends BaseAdapter {
	
	private Context mContext;
	private XListView mListView;
	private LinkedList<Hotitem> mInfos;
	private ImageFetcher mImageFetcher;
	private int hotListLevel;

	public LinkedList<Hotitem> getmInfos() {
		return mInfos;
	}

	public StaggeredAdapter(Context con, XListView list) {
		mContext = con;
		mInfos = new LinkedList<Hotitem>();
		mListView = list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Hotitem item = mInfos.get(position);
		ViewHolder holder = null;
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
			convertView.setTag(holder);
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		int DBHT=SettingUtil.getInstance(mContext).getInt("DBHT");
		// Modes 0 and 1 never touch iv_new, and any DBHT other than 0 to 2 changes nothing. Those
		// views keep the state from the row's earlier use.
		switch (DBHT) { 
		case 0:// 0图片+文本列表有图片
			mHolder.iv_mote.setVisibility(View.VISIBLE);
			mHolder.tv_pic_name.setVisibility(View.VISIBLE);	
			mHolder.iv_extra.setVisibility(View.GONE);			
			break;
		case 1:
			mHolder.iv_mote.setVisibility(View.GONE);
			mHolder.tv_pic_name.setVisibility(View.GONE);
			String extra = item.getExtra();
			if (!StringUtils.isEmpty(extra) && extra.equals("1")) {
				mHolder.iv_extra.setVisibility(View.VISIBLE);
			} else {
				mHolder.iv_extra.setVisibility(View.GONE);
			}
			break;
		case 2:// 2大图列表无图标
			mHolder.iv_mote.setVisibility(View.GONE);
			mHolder.iv_mote.setVisibility(View.GONE);
			mHolder.iv_new.setVisibility(View.GONE);
			mHolder.tv_pic_name.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// With hotListLevel 3, position 0 shows "NO.3", matching the third item of the list given
		// to addItemTop. Until addItemTop runs, hotListLevel is 0 and labels start at NO.0.
		mHolder.tv_pic_name.setText("NO."+(hotListLevel+position));
		// The base is read from settings again on each bind, so a changed pic_url applies to rows
		// drawn afterwards.
		final String imageUrl = SettingUtil.getInstance(mContext).getString(
				"pic_url")
				+ item.getThumb();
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
	 * Appends at the end, so the numbering continues from the last row.
	 */
	public void addItemLast(List<Hotitem> datas) {
		mInfos.addAll(datas);
	}
	
	public void addItemTop(List<Hotitem> datas) {
		mInfos.clear();
		int huoyuedu=SettingUtil.getInstance(mContext).getInt("HUOYUEDU");
		hotListLevel=StringUtils.getHotListLevel(huoyuedu);
		// hotListLevel must be at least 1, because a start of -1 would make datas.get throw. Level
		// 3 with 10 items keeps indices 2 to 9, eight rows; a level above the size keeps none.
		for(int i=hotListLevel-1;i<datas.size();i++){
			Hotitem hotitem=datas.get(i);
			mInfos.add(hotitem);
		}
	}

	public void setImageFetcher(ImageFetcher f) {
		mImageFetcher = f;
	}

	class ViewHolder {
		ScaleImageView imageView;
		ImageView iv_mote;
		ImageView iv_extra;
		ImageView iv_new;
		TextView tv_pic_name;
	}

}
