/*
 * Shows Thumb records as image-only rows from infos_list, falling back to a bundled placeholder
 * when an item has no thumb1 path. addItemTop replaces the list, addItemLast appends one item, and
 * getThumbsLast reports the index of the last item.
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
import com.obvovio.dao.Thumb;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.LogUtil;
import com.obvovio.util.StringUtils;
import com.obvovio.weight.ScaleImageView;
import com.obvovio.weight.XListView;

import java.util.LinkedList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
	
	private Context mContext;
	private XListView mListView;
	private LinkedList<Thumb> thumbs;
	private ImageFetcher mImageFetcher;

	public LinkedList<Thumb> getthumbs() {
		return thumbs;
	}

	public TopicListAdapter(Context con, XListView list) {
		mContext = con;
		thumbs = new LinkedList<Thumb>();
		mListView = list;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Thumb item = thumbs.get(position);
		ViewHolder holder = null;
		// Only news_pic is looked up for a new row, since getView touches no other child.
		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.infos_list, null);
			holder = new ViewHolder();

			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);

			convertView.setTag(holder);
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		String thumb1 = item.getThumb1();
		// An empty thumb1 sets video_screen directly and skips loadImage for that row.
		if (StringUtils.isEmpty(thumb1)) {
			mHolder.imageView.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.video_screen));
			mHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// menu_modelType is read on every bind. "tumblr".equals returns false for a null mode,
			// which then takes the pic_url branch.
			String menu_modelType = HttpConstant.menu_modelType;
			// tumblr thumbnails are served from yun_url, all others from pic_url
			String imageUrl;
			if ("tumblr".equals(menu_modelType)) {
				imageUrl = HttpConstant.yun_url;
			} else {
				imageUrl = HttpConstant.pic_url;
			}
			// The path is appended to the base without a separator.
			imageUrl = imageUrl + thumb1;
			LogUtil.V("imageUrl" + imageUrl);
			mImageFetcher.loadImage(imageUrl, mHolder.imageView,null);
			mHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return thumbs.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Appends one item at the tail and leaves the rest in place.
	 */
	public void addItemLast(Thumb data) {
		thumbs.addLast(data);
	}

	/**
	 * Replaces the content with datas in the given order.
	 */
	public void addItemTop(List<Thumb> datas) {
		thumbs.clear();
		for (Thumb info : datas) {
			thumbs.add(info);
		}
	}
	
	/**
	 * Returns size - 1: 5 thumbs give 4, and an empty list gives -1.
	 */
	public int getThumbsLast() {
		int id=-1;
		if(thumbs!=null){
			id=thumbs.size()-1;
		}
		LogUtil.E( "集合的大小为  =  ； "+id);
		return id;
	}

	public void setImageFetcher(ImageFetcher f) {
		mImageFetcher = f;
	}

	class ViewHolder {
		ScaleImageView imageView;
		TextView contentView;
		TextView timeView;
	}

}
