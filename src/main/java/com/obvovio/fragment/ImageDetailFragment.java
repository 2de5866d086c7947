/*
 * Builds one pager page: the view is an ImageView whose tap toggles the action bar. Once the
 * activity exists, the picture URL is assembled and handed to that activity's ImageFetcher.
 * newInstance sets the thumb and the action bar directly on the instance.
 */
package com.obvovio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.obvovio.R;
import com.obvovio.acitvitys.ImageDetailActivity;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.dao.Thumb;

/**
 * One page of ImageDetailActivity's pager: the thumb's full picture, loaded through the activity's
 * ImageFetcher. A tap shows or hides the action bar.
 */
public class ImageDetailFragment extends Fragment {
	private Thumb mThumb;
	private ActionBar mActionBar;
	private ImageView mImageView;

	public static ImageDetailFragment newInstance(Context context, Thumb thumb,
			ActionBar actionBar) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		fragment.mThumb = thumb;
		fragment.mActionBar = actionBar;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) view.findViewById(R.id.iv_picture);
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the state, using the action bar passed to newInstance.
				if (mActionBar.isShowing()) {
					mActionBar.hide();
				} else {
					mActionBar.show();
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so mImageView exists and the host is attached; the cast below
		// needs an ImageDetailActivity host.
		super.onActivityCreated(savedInstanceState);
		// The base depends on the current menu's model type: "tumblr" uses yun_url and any other
		// value pic_url; the thumb's picture1 is then appended.
		String url = "tumblr".equals(HttpConstant.menu_modelType) ? HttpConstant.yun_url
				: HttpConstant.pic_url;
		url += mThumb.getPicture1();
		((ImageDetailActivity) getActivity()).getImageFetcher().loadImage(url, mImageView, null);
	}
}
