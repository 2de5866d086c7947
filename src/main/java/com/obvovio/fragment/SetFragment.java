/*
 * A settings screen that shows the stored activity score, its level and the lock state, and routes
 * taps on its rows. onCreateView binds the views and registers the fragment as the click listener
 * for six of them. onResume re-reads the score and "numberlock", so changes made in other
 * activities appear when the user comes back. onClick opens another activity, clears the HTTP disk
 * cache, shows a notice, or, for the two web pages, stores the URL and title under "WEBURL" and
 * "WEBURLTITLENAME" before starting WebActivity.
 */
package com.obvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovio.R;
import com.obvovio.acitvitys.FeedBackActivity;
import com.obvovio.acitvitys.SetPassWordActivity;
import com.obvovio.acitvitys.WebActivity;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.util.DiskLruCache;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.StringUtils;

import java.io.File;

public class SetFragment extends Fragment implements View.OnClickListener {
	/**
	 * 10 * 1024 * 1024 = 10,485,760. It is passed as the size limit when the cache is opened for
	 * clearing.
	 */
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024;
	/**
	 * Folder name passed to getDiskCacheDir to find the cache that btn_clear empties.
	 */
	public static final String HTTP_CACHE_DIR = "http";
	private int huoyuedu;
	private TextView tv_paiming;
	private TextView tv_huoyuedu;
	private TextView tv_abount;
	private TextView tv_comm_problem;
	private TextView tv_user_feedback;
	private TextView tv_copyright_statement;
	private Button btn_clear;
	private TextView tv_state;
	private LinearLayout ll_password;

	/**
	 * A public no-argument constructor, which the Android framework needs to recreate the
	 * fragment.
	 */
	public SetFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.serch_fragment, null);
		// The score is read here and again in onResume, and both paths fill the same two text
		// views.
		huoyuedu = SettingUtil.getInstance(getActivity()).getInt(
				"HUOYUEDU");
		tv_huoyuedu = (TextView) view.findViewById(R.id.tv_huoyuedu);
		tv_paiming = (TextView) view.findViewById(R.id.tv_paiming);
		tv_huoyuedu.setText("" + huoyuedu);
		// tv_paiming shows whatever StringUtils.getHotListLevel returns for the current score.
		tv_paiming.setText("" + StringUtils.getHotListLevel(huoyuedu));

		tv_abount = (TextView) view.findViewById(R.id.tv_abount);
		tv_comm_problem = (TextView) view.findViewById(R.id.tv_comm_problem);
		tv_user_feedback = (TextView) view.findViewById(R.id.tv_user_feedback);
		tv_copyright_statement = (TextView) view
				.findViewById(R.id.tv_copyright_statement);
		btn_clear=(Button) view
				.findViewById(R.id.btn_clear);
		tv_state = (TextView) view.findViewById(R.id.tv_state);
		ll_password = (LinearLayout) view.findViewById(R.id.ll_password);

		tv_abount.setOnClickListener(this);
		tv_comm_problem.setOnClickListener(this);
		tv_user_feedback.setOnClickListener(this);
		tv_copyright_statement.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		ll_password.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		huoyuedu = SettingUtil.getInstance(getActivity()).getInt(
				"HUOYUEDU");
		tv_huoyuedu.setText("" + huoyuedu);
		tv_paiming.setText("" + StringUtils.getHotListLevel(huoyuedu));
		String password = SettingUtil.getInstance(getActivity()).getString(
				"numberlock");
		// A missing or empty "numberlock" value shows the first label. Any non-empty value shows
		// the second.
		if (StringUtils.isEmpty(password)) {
			tv_state.setText("关闭");
		} else {
			tv_state.setText("打开");
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The switch uses the clicked view's id. Any id not listed falls to default and does
		// nothing.
		switch (id) {

		case R.id.ll_password:
			startActivity(new Intent().setClass(getActivity(),
					SetPassWordActivity.class));
			break;
		
		case R.id.btn_clear:
			// The cache is opened again on every tap, only so it can be cleared. The toast appears
			// only after clearCache returns.
			File cacheDir = DiskLruCache.getDiskCacheDir(getActivity(),
					HTTP_CACHE_DIR);
			DiskLruCache cache = DiskLruCache.openCache(getActivity(), cacheDir,
					HTTP_CACHE_SIZE);
			cache.clearCache();
			LogUtil.showShortToast(getActivity(), "清除缓存成功");
			break;
		case R.id.tv_abount:
			// The About URL is ABOUT_CN with UIVERSION appended. Both the URL and the title are
			// stored before startActivity is called.
			SettingUtil
					.getInstance(getActivity())
					.putString("WEBURL",
							HttpConstant.ABOUT_CN
									+ HttpConstant.UIVERSION);
			SettingUtil.getInstance(getActivity()).putString(
					"WEBURLTITLENAME", "关于我们");
			startActivity(new Intent().setClass(getActivity(), WebActivity.class));

			break;
		case R.id.tv_comm_problem:
			// Uses the same URL-and-title handoff as the About row, with HELP_CN and no version
			// suffix.
			SettingUtil.getInstance(getActivity()).putString(
					"WEBURL", HttpConstant.HELP_CN);
			SettingUtil.getInstance(getActivity()).putString(
					"WEBURLTITLENAME", "常见问题");
			startActivity(new Intent().setClass(getActivity(), WebActivity.class));
			break;
		case R.id.tv_user_feedback:
			startActivity(new Intent().setClass(getActivity(),
					FeedBackActivity.class));
			break;
		case R.id.tv_copyright_statement:
			LogUtil.showLongToast(
					getActivity(),
					"版权声明\n"
							+ " 本应用所有图片均来自微博、图片搜索引擎等公开网络，版权不归本应用所有。如果您认为内容侵犯了您的权益，请联系feedback@contact.example告知，相关内容会在第一时间删除");
			break;
		default:
			break;
		}

	}
}
