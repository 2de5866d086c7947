/*
 * Builds the sliding side menu as a two-level expandable list and swaps the centre content
 * fragment when a menu child is tapped. onCreateView reads a stored "holiday" flag to pick one of
 * two parallel sets of group titles, child string arrays and icon rows. It then opens a default
 * page, fills mData from those resources and binds it through the inner adapter, which expands
 * every group. A child tap flows through onChildClick to onListItemClick, which writes the chosen
 * category into HttpConstant statics and the settings store. It then calls OnTabSelected to hide
 * every cached fragment and add or show the chosen one in a single transaction, and fragments are
 * created lazily, kept in fields and reused on later taps.
 */
package com.obvovio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovio.MainActivity;
import com.obvovio.R;
import com.obvovio.base.http.HttpConstant;
import com.obvovio.dao.Item;
import com.obvovio.util.SettingUtil;
import com.obvovio.weight.IphoneTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuFragment extends Fragment {
	/**
	 * Switch keys for OnTabSelected; only their distinctness matters, and onListItemClick maps
	 * each group and child name to one of them.
	 */
	private static final int MTJSALL = 1;
	private static final int MTJSEXTRA = 2;
	private static final int MTJSFAVORITE = 3;
	private static final int MTJSMOTE = 4;
	private static final int CNGALL = 5;
	private static final int CNGFAVORITE = 6;
	private static final int JPHALL = 7;
	private static final int JPHFAVORITE = 8;
	private static final int DGXZALL = 9;
	private static final int DGXZFAVORITE = 10;
	private static final int LGALL = 11;
	private static final int LGFAVORITE = 12;
	private static final int LGMOTE = 13;
	private static final int ZQSJALL = 14;
	private static final int ZQSJFAVORITE = 15;
	private static final int ZQSJMOTE = 16;
	private static final int RQSALL = 17;
	private static final int RQSFAVORITE = 18;
	private static final int FKSALL = 19;
	private static final int FKSFAVORITE = 20;
	private static final int GONGGAO = 21;
	private static final int SET = 22;
	private static final int JAPAN = 23;
	private static final int ZSHY = 0;
	/**
	 * Each content fragment below stays null until its page is first chosen, then is kept and only
	 * hidden or shown; hideFragments must list every one of them.
	 */
	private WebFragment webFragment;
	private SetFragment setFragment;
	private FragmentManager fragmentManager;
	private WechatFragment wechatFragment;
	private MTJS_AllFragment mtjs_AllFragment;
	private MTJS_FavoriteFragment mtjs_FavoriteFragment;
	private MyFragment myFragment;
	private MTJS_ExtraFragment mtjs_ExtraFragment;
	private MTJS_MoTeFragment mtjs_MoTeFragment;
	private CNGirl_AllFragment cnGirl_AllFragment;
	private CNGirl_FavoriteFragment cnGirl_FavoriteFragment;
	private JPH_AllFragment jph_AllFragment;
	private JPH_FavoriteFragment jph_FavoriteFragment;
	private DGXZ_AllFragment dgxz_AllFragment;
	private DGXZ_FavoriteFragment dgxz_FavoriteFragment;
	private LG_AllFragment lg_AllFragment;
	private LG_FavoriteFragment lg_FavoriteFragment;
	private LG_MoTeFragment lg_MoTeFragment;
	private ZQSJ_AllFragment zqsj_AllFragment;
	private ZQSJ_FavoriteFragment zqsj_FavoriteFragment;
	private ZQSJ_MoTeFragment zqsj_MoTeFragment;
	private RQS_AllFragment rqs_AllFragment;
	private RQS_FavoriteFragment rqs_FavoriteFragment;
	private FKS_AllFragment fks_AllFragment;
	private FKS_FavoriteFragment fks_FavoriteFragment;
	private JapanGirl_Fragment japanGirl_Fragment;
	private SettingUtil settingUtilSave;
	private View v;
	/**
	 * Chooses the full menu layout (true) or the reduced one with two groups (false); read once
	 * per onCreateView.
	 */
	private boolean isholiday;
	private MainActivity mActivity;
	private LayoutInflater mInflater;
	private IphoneTreeView iphoneTreeView;
	/**
	 * Group titles, indexed like mData and mGroupArrays; onListItemClick compares against these
	 * exact strings, so a change to the resource text must be mirrored there.
	 */
	private String[] groups = null;

	/**
	 * Last checked child, kept so getGroupView can re-check it when its group is redrawn expanded.
	 */
	private int mGroupPosition;
	private int mChildPosition;

	/**
	 * One list of Items per group, built by initData and read by the adapter; list i here lines up
	 * with groups[i].
	 */
	private List<List<Item>> mData = new ArrayList<List<Item>>();

	private IphoneTreeViewAdapter adapter;

	/**
	 * String-array resource ids of child names, one per group, in the same order as groups.
	 */
	private int[] mGroupArrays;

	/**
	 * Icon rows parallel to mGroupArrays: row i needs at least as many ids as the string array
	 * mGroupArrays[i] has entries, or initData throws ArrayIndexOutOfBoundsException.
	 */
	private int[][] mImageIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// settingUtilSave and fragmentManager must be set before OnTabSelected below, which uses
		// both.
		settingUtilSave = SettingUtil.getInstance(getActivity());
		v = inflater.inflate(R.layout.main, container, false);
		fragmentManager = getFragmentManager();
		isholiday = settingUtilSave.getBoolean("holiday");

		// Holiday menu has 11 groups whose icon rows hold 2, 4, 1, 2, 2, 2, 3, 3, 2, 2 and 1 ids
		// and opens on ZSHY; otherwise 2 groups with 4 and 1 icons open on MTJSALL.
		if (isholiday) {
			groups = getStringArray(R.array.groups);
			// R.array.othr appears five times, each against a two-icon row, so it may hold at most
			// two names; R.array.lizu appears twice against three-icon rows.
			mGroupArrays = new int[] { R.array.remenbang,
					R.array.meituijianshang, R.array.japan, R.array.othr,
					R.array.othr, R.array.othr, R.array.lizu, R.array.lizu,
					R.array.othr, R.array.othr, R.array.set };
			mImageIds = new int[][] { { R.drawable.hot, R.drawable.bulletin },
					{ R.drawable.t11, R.drawable.t8, R.drawable.t1,
							R.drawable.t6 }, { R.drawable.t25 },
					{ R.drawable.t18, R.drawable.t19 },
					{ R.drawable.t16, R.drawable.t17 },
					{ R.drawable.t12, R.drawable.t13 },
					{ R.drawable.t2, R.drawable.t10, R.drawable.t7 },
					{ R.drawable.t22, R.drawable.t23, R.drawable.t24 },
					{ R.drawable.t14, R.drawable.t15 },
					{ R.drawable.t20, R.drawable.t21 }, { R.drawable.t9 } };

			// The default page is opened before the menu is built; OnTabSelected touches only
			// fragmentManager and the settings store, not the tree view.
			OnTabSelected(ZSHY);
		} else {
			groups = getStringArray(R.array.new_groups);
			mGroupArrays = new int[] { R.array.meituijianshang, R.array.set };
			mImageIds = new int[][] { { R.drawable.t11, R.drawable.t8,
					R.drawable.t1, R.drawable.t6 }, { R.drawable.t9 } };

			OnTabSelected(MTJSALL);
		}
		// initData fills mData before initView binds the adapter and expands its groups.
		initData();

		initView();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity, or this cast throws ClassCastException; mActivity
		// supplies the settings context and the sliding menu toggled after each selection.
		mActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		// The adapter inflates rows with mInflater, so it has to be set before setAdapter can lead
		// to getChildView or getGroupView.
		mInflater = LayoutInflater.from(getActivity());

		iphoneTreeView = (IphoneTreeView) v.findViewById(R.id.iphone_tree_view);
		// The pinned header drawn by IphoneTreeView uses the same layout as group rows;
		// configureTreeHeader fills its group_name text.
		iphoneTreeView.setHeaderView(getActivity().getLayoutInflater().inflate(
				R.layout.list_group_view, iphoneTreeView, false));

		// Passing null removes the default expand arrow.
		iphoneTreeView.setGroupIndicator(null);
		adapter = new IphoneTreeViewAdapter(iphoneTreeView);
		iphoneTreeView.setAdapter(adapter);
		iphoneTreeView.setOnChildClickListener(mOnClickListener);
		// Calls the adapter's override, which expands every group so the menu opens fully
		// expanded.
		adapter.notifyDataSetChanged();

	}

	private void initData() {

		// Pairs child name j of group i with icon mImageIds[i][j]; icons beyond the name count are
		// unused, for example 2 names against a row of 3 icons take the first 2.
		for (int i = 0; i < mGroupArrays.length; i++) {
			List<Item> list = new ArrayList<Item>();
			String[] childs = getStringArray(mGroupArrays[i]);
			for (int j = 0; j < childs.length; j++) {
				Item item = new Item(mImageIds[i][j], childs[j]);
				list.add(item);
			}
			mData.add(list);
		}
	}

	/**
	 * Converts (group, child) into the flat row index the list checks by: each earlier group
	 * counts as one header row plus its children if expanded, then one more row for this group's
	 * own header. Example: group 0 expanded with 4 children, tapping group 1 child 2 gives 4 + 1 +
	 * 2 + 1 = 8 (row 0 header, rows 1–4 children, row 5 header, rows 6, 7, 8). Collapsed earlier
	 * groups add only their header. Nothing happens before initView has found the tree view.
	 */
	private void setItemChecked(int groupPosition, int childPosition) {
		if (iphoneTreeView != null) {
			mGroupPosition = groupPosition;
			mChildPosition = childPosition;
			int numberOfGroupThatIsOpened = 0;
			for (int i = 0; i < groupPosition; i++) {
				if (iphoneTreeView.isGroupExpanded(i)) {
					numberOfGroupThatIsOpened += adapter.getChildrenCount(i);
				}
			}
			int position = numberOfGroupThatIsOpened + groupPosition
					+ childPosition + 1;
			if (!iphoneTreeView.isItemChecked(position)) {
				iphoneTreeView.setItemChecked(position, true);
			}
		}
	}

	/**
	 * Handles taps on menu children only; group header taps do not reach this listener.
	 */
	private final ExpandableListView.OnChildClickListener mOnClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The first tap on the notice child while isGongGao is set copies yuannotice into
			// notice and turns the flag off, so getChildView keeps the badge hidden on later
			// rebinds.
			SettingUtil mSettingUtil = SettingUtil.getInstance(mActivity);
			Boolean isGongGao = mSettingUtil.getBoolean("isGongGao");
			String name = adapter.getChild(groupPosition, childPosition)
					.getName();
			if ("公告".equals(name) && isGongGao) {
				mSettingUtil.putInt("notice", mSettingUtil.getInt("yuannotice"));

				// Here v is the tapped row, since the parameter shadows the fragment field, so
				// only that row's badge is hidden right away.
				v.findViewById(R.id.icon_hot).setVisibility(View.GONE);
				mSettingUtil.putBoolean("isGongGao", false);
			}
			// The check moves before navigation, so the highlight follows the tap even when
			// onListItemClick matches no page.
			MenuFragment.this.setItemChecked(groupPosition, childPosition);
			Item item = adapter.getChild(groupPosition, childPosition);
			String childName = item.getName();
			String groupName = groups[groupPosition];
			onListItemClick(groupName, childName);
			// Returning true marks the click as consumed.
			return true;
		}

	};

	/**
	 * Both names are persisted first, even when no branch matches. The group name picks the
	 * category: menu_modelType and the stored "menu_modelType" key get the value later passed to
	 * the fragment's load. Groups with sub-pages set menu_modelType_paixu only on "全部", "模特" and
	 * "号外", so "我的收藏" leaves it at its previous value; single-value groups set it for any child.
	 * The title is the group name for "全部" and "模特" and the child name otherwise.
	 */
	public void onListItemClick(String groupName, String childName) {
		settingUtilSave.putString("groupName", groupName);
		settingUtilSave.putString("childName", childName);
		if (groupName.equals("美腿鉴赏")) {
			HttpConstant.menu_modelType = "beautyleg";
			settingUtilSave.putString("menu_modelType", "beautyleg");
			if (childName.equals("全部")) {
				HttpConstant.menu_modelType_paixu = "beautyleg_all";
				OnTabSelected(MTJSALL);
				setActionBarTitle(groupName);
			} else if (childName.equals("我的收藏")) {
				OnTabSelected(MTJSFAVORITE);
				setActionBarTitle(childName);
			} else if (childName.equals("号外")) {
				HttpConstant.menu_modelType_paixu = "beautyleg_haowai";
				OnTabSelected(MTJSEXTRA);
				setActionBarTitle(childName);
			} else if (childName.equals("模特")) {
				HttpConstant.menu_modelType_paixu = "beautyleg_mete";
				OnTabSelected(MTJSMOTE);
				setActionBarTitle(groupName);
			}

		} else if (groupName.equals("中国女孩")) {
			HttpConstant.menu_modelType = "sityle";
			HttpConstant.menu_modelType_paixu = "sityle";
			settingUtilSave.putString("menu_modelType", "sityle");
			if (childName.equals("全部")) {
				OnTabSelected(CNGALL);
				setActionBarTitle(groupName);
			} else if (childName.equals("我的收藏")) {
				OnTabSelected(CNGFAVORITE);
				setActionBarTitle(childName);
			}

		} else if (groupName.equals("街拍烩")) {
			HttpConstant.menu_modelType = "street";
			HttpConstant.menu_modelType_paixu = "street";
			settingUtilSave.putString("menu_modelType", "street");
			if (childName.equals("全部")) {
				OnTabSelected(JPHALL);
				setActionBarTitle(groupName);
			} else if (childName.equals("我的收藏")) {
				OnTabSelected(JPHFAVORITE);
				setActionBarTitle(childName);
			}

		} else if (groupName.equals("动感小站")) {
			HttpConstant.menu_modelType = "qwqshow";
			HttpConstant.menu_modelType_paixu = "qwqshow";
			settingUtilSave.putString("menu_modelType", "qwqshow");
			if (childName.equals("全部")) {
				OnTabSelected(DGXZALL);
				setActionBarTitle(groupName);
			} else if (childName.equals("我的收藏")) {
				OnTabSelected(DGXZFAVORITE);
				setActionBarTitle(childName);
			}

		} else if (groupName.equals("丽柜模特")) {
			HttpConstant.menu_modelType = "ligui";
			settingUtilSave.putString("menu_modelType", "ligui");
			if (childName.equals("全部")) {
				HttpConstant.menu_modelType_paixu = "ligui_all";
				OnTabSelected(LGALL);
				setActionBarTitle(groupName);
			} else if (childName.equals("我的收藏")) {
				OnTabSelected(LGFAVORITE);
				setActionBarTitle(childName);
			} else if (childName.equals("模特")) {
				HttpConstant.menu_modelType_paixu = "ligui_mete";
				OnTabSelected(LGMOTE);
				setActionBarTitle(groupName);
			}

		} else if (groupName.equals("足模世界")) {
			HttpConstant.menu_modelType = "wangchao";
			settingUtilSave.putString("menu_modelType", "wangchao");
			if (childName.equals("全部")) {
				HttpConstant.menu_modelType_paixu = "wangchao_all";
				OnTabSelected(ZQSJALL);
				setActionBarTitle(groupName);
			} else if (childName.equals("我的收藏")) {
				OnTabSelected(ZQSJFAVORITE);
				setActionBarTitle(childName);
			} else if (childName.equals("模特")) {
				HttpConstant.menu_modelType_paixu = "wangchao_mete";
				OnTabSelected(ZQSJMOTE);
				setActionBarTitle(groupName);
			}

		} else if (groupName.equals("RQ-Star")) {
			HttpConstant.menu_modelType = "rqstar";
			HttpConstant.menu_modelType_paixu = "rqstar";
			settingUtilSave.putString("menu_modelType", "rqstar");
			if (childName.equals("全部")) {
				OnTabSelected(RQSALL);
				setActionBarTitle(groupName);
			} else if (childName.equals("我的收藏")) {
				OnTabSelected(RQSFAVORITE);
				setActionBarTitle(childName);
			}

		} else if (groupName.equals("4K-Star")) {
			HttpConstant.menu_modelType = "m4kstar";
			HttpConstant.menu_modelType_paixu = "m4kstar";
			settingUtilSave.putString("menu_modelType", "m4kstar");
			if (childName.equals("全部")) {
				OnTabSelected(FKSALL);
				setActionBarTitle(groupName);
			} else if (childName.equals("我的收藏")) {
				OnTabSelected(FKSFAVORITE);
				setActionBarTitle(childName);
			}

		} else if (groupName.equals("日本女孩")) {
			HttpConstant.menu_modelType_paixu = "tumblr";
			HttpConstant.menu_modelType = "tumblr";
			settingUtilSave.putString("menu_modelType", "tumblr");
			if (childName.equals("全部")) {
				OnTabSelected(JAPAN);
				setActionBarTitle(groupName);
			}
		} else if (childName.equals("最受欢迎")) {
			OnTabSelected(ZSHY);
			setActionBarTitle(childName);

		} else if (childName.equals("公告")) {
			OnTabSelected(GONGGAO);
			setActionBarTitle(childName);

		} else if (childName.equals("应用设置")) {
			OnTabSelected(SET);
			setActionBarTitle(childName);

		}
		// The sliding menu is toggled on every call, including names that matched nothing.
		mActivity.getSlidingMenu().toggle();
	}

	private String[] getStringArray(int resId) {
		return this.getResources().getStringArray(resId);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * One transaction per selection: all cached fragments are hidden, then the chosen one is added
	 * to center_frame on first use or shown afterwards. Content cases first write "DBHT": 0 for
	 * ZSHY and MoTe pages, 1 for All and Extra, 2 for Favorites except DGXZ, 3 for both DGXZ
	 * pages, 4 for JAPAN. Each then calls load with the key that onListItemClick stores as
	 * menu_modelType.
	 */
	private void OnTabSelected(int position) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Hides are queued before the add or show, so the chosen fragment ends visible even though
		// hideFragments also hid it in this same transaction.
		hideFragments(ft);
		switch (position) {

		case ZSHY:
			settingUtilSave.putInt("DBHT", 0);
			if (wechatFragment == null) {
				wechatFragment = new WechatFragment();
				ft.add(R.id.center_frame, wechatFragment);
				// commit() runs the transaction later, not at once. load() therefore reaches
				// a newly created fragment before it has been attached.
				wechatFragment.load();
			} else {
				ft.show(wechatFragment);
				wechatFragment.load();
			}
			break;
		case MTJSALL:
			settingUtilSave.putInt("DBHT", 1);
			if (mtjs_AllFragment == null) {
				mtjs_AllFragment = new MTJS_AllFragment();
				ft.add(R.id.center_frame, mtjs_AllFragment);
				mtjs_AllFragment.load("beautyleg");
			} else {
				// For a reused fragment load runs before show is queued; in both branches load
				// happens before the transaction is committed.
				mtjs_AllFragment.load("beautyleg");
				ft.show(mtjs_AllFragment);
			}
			break;

		case MTJSFAVORITE:
			settingUtilSave.putInt("DBHT", 2);
			if (mtjs_FavoriteFragment == null) {
				mtjs_FavoriteFragment = new MTJS_FavoriteFragment();
				ft.add(R.id.center_frame, mtjs_FavoriteFragment);
				mtjs_FavoriteFragment.load("beautyleg");
			} else {
				mtjs_FavoriteFragment.load("beautyleg");
				ft.show(mtjs_FavoriteFragment);
			}
			break;

		case MTJSEXTRA:
			settingUtilSave.putInt("DBHT", 1);
			if (mtjs_ExtraFragment == null) {
				mtjs_ExtraFragment = new MTJS_ExtraFragment();
				ft.add(R.id.center_frame, mtjs_ExtraFragment);
				mtjs_ExtraFragment.load("beautyleg");
			} else {
				mtjs_ExtraFragment.load("beautyleg");
				ft.show(mtjs_ExtraFragment);
			}
			break;

		case MTJSMOTE:
			settingUtilSave.putInt("DBHT", 0);
			if (mtjs_MoTeFragment == null) {
				mtjs_MoTeFragment = new MTJS_MoTeFragment();
				ft.add(R.id.center_frame, mtjs_MoTeFragment);
				mtjs_MoTeFragment.load("beautyleg");
			} else {
				mtjs_MoTeFragment.load("beautyleg");
				ft.show(mtjs_MoTeFragment);
			}
			break;

		case CNGALL:
			settingUtilSave.putInt("DBHT", 1);
			if (cnGirl_AllFragment == null) {
				cnGirl_AllFragment = new CNGirl_AllFragment();
				ft.add(R.id.center_frame, cnGirl_AllFragment);
				cnGirl_AllFragment.load("sityle");
			} else {
				cnGirl_AllFragment.load("sityle");
				ft.show(cnGirl_AllFragment);
			}
			break;
		case CNGFAVORITE:
			settingUtilSave.putInt("DBHT", 2);
			if (cnGirl_FavoriteFragment == null) {
				cnGirl_FavoriteFragment = new CNGirl_FavoriteFragment();
				ft.add(R.id.center_frame, cnGirl_FavoriteFragment);
				cnGirl_FavoriteFragment.load("sityle");
			} else {
				cnGirl_FavoriteFragment.load("sityle");
				ft.show(cnGirl_FavoriteFragment);
			}
			break;
		case JPHALL:
			settingUtilSave.putInt("DBHT", 1);
			if (jph_AllFragment == null) {
				jph_AllFragment = new JPH_AllFragment();
				ft.add(R.id.center_frame, jph_AllFragment);
				jph_AllFragment.load("street");
			} else {
				jph_AllFragment.load("street");
				ft.show(jph_AllFragment);
			}
			break;
		case JPHFAVORITE:
			settingUtilSave.putInt("DBHT", 2);
			if (jph_FavoriteFragment == null) {
				jph_FavoriteFragment = new JPH_FavoriteFragment();
				ft.add(R.id.center_frame, jph_FavoriteFragment);
				jph_FavoriteFragment.load("street");
			} else {
				jph_FavoriteFragment.load("street");
				ft.show(jph_FavoriteFragment);
			}
			break;
		case DGXZALL:
			settingUtilSave.putInt("DBHT", 3);
			if (dgxz_AllFragment == null) {
				dgxz_AllFragment = new DGXZ_AllFragment();
				ft.add(R.id.center_frame, dgxz_AllFragment);
				dgxz_AllFragment.load("qwqshow");
			} else {
				dgxz_AllFragment.load("qwqshow");
				ft.show(dgxz_AllFragment);
			}
			break;
		case DGXZFAVORITE:
			settingUtilSave.putInt("DBHT", 3);
			if (dgxz_FavoriteFragment == null) {
				dgxz_FavoriteFragment = new DGXZ_FavoriteFragment();
				ft.add(R.id.center_frame, dgxz_FavoriteFragment);
				dgxz_FavoriteFragment.load("qwqshow");
			} else {
				dgxz_FavoriteFragment.load("qwqshow");
				ft.show(dgxz_FavoriteFragment);
			}
			break;
		case LGALL:
			settingUtilSave.putInt("DBHT", 1);
			if (lg_AllFragment == null) {
				lg_AllFragment = new LG_AllFragment();
				ft.add(R.id.center_frame, lg_AllFragment);
				lg_AllFragment.load("ligui");
			} else {
				lg_AllFragment.load("ligui");
				ft.show(lg_AllFragment);
			}
			break;
		case LGFAVORITE:
			settingUtilSave.putInt("DBHT", 2);
			if (lg_FavoriteFragment == null) {
				lg_FavoriteFragment = new LG_FavoriteFragment();
				ft.add(R.id.center_frame, lg_FavoriteFragment);
				lg_FavoriteFragment.load("ligui");
			} else {
				lg_FavoriteFragment.load("ligui");
				ft.show(lg_FavoriteFragment);
			}
			break;
		case LGMOTE:
			settingUtilSave.putInt("DBHT", 0);
			if (lg_MoTeFragment == null) {
				lg_MoTeFragment = new LG_MoTeFragment();
				ft.add(R.id.center_frame, lg_MoTeFragment);
				lg_MoTeFragment.load("ligui");
			} else {
				lg_MoTeFragment.load("ligui");
				ft.show(lg_MoTeFragment);
			}
			break;
		case ZQSJALL:
			settingUtilSave.putInt("DBHT", 1);
			if (zqsj_AllFragment == null) {
				zqsj_AllFragment = new ZQSJ_AllFragment();
				ft.add(R.id.center_frame, zqsj_AllFragment);
				zqsj_AllFragment.load("wangchao");
			} else {
				zqsj_AllFragment.load("wangchao");
				ft.show(zqsj_AllFragment);
			}
			break;
		case ZQSJFAVORITE:
			settingUtilSave.putInt("DBHT", 2);
			if (zqsj_FavoriteFragment == null) {
				zqsj_FavoriteFragment = new ZQSJ_FavoriteFragment();
				ft.add(R.id.center_frame, zqsj_FavoriteFragment);
				zqsj_FavoriteFragment.load("wangchao");
			} else {
				zqsj_FavoriteFragment.load("wangchao");
				ft.show(zqsj_FavoriteFragment);
			}
			break;
		case ZQSJMOTE:
			settingUtilSave.putInt("DBHT", 0);
			if (zqsj_MoTeFragment == null) {
				zqsj_MoTeFragment = new ZQSJ_MoTeFragment();
				ft.add(R.id.center_frame, zqsj_MoTeFragment);
				zqsj_MoTeFragment.load("wangchao");
			} else {
				zqsj_MoTeFragment.load("wangchao");
				ft.show(zqsj_MoTeFragment);
			}
			break;
		case RQSALL:
			settingUtilSave.putInt("DBHT", 1);
			if (rqs_AllFragment == null) {
				rqs_AllFragment = new RQS_AllFragment();
				ft.add(R.id.center_frame, rqs_AllFragment);
				rqs_AllFragment.load("rqstar");
			} else {
				rqs_AllFragment.load("rqstar");
				ft.show(rqs_AllFragment);
			}
			break;
		case RQSFAVORITE:
			settingUtilSave.putInt("DBHT", 2);
			if (rqs_FavoriteFragment == null) {
				rqs_FavoriteFragment = new RQS_FavoriteFragment();
				ft.add(R.id.center_frame, rqs_FavoriteFragment);
				rqs_FavoriteFragment.load("rqstar");
			} else {
				rqs_FavoriteFragment.load("rqstar");
				ft.show(rqs_FavoriteFragment);
			}
			break;
		case FKSALL:
			settingUtilSave.putInt("DBHT", 1);
			if (fks_AllFragment == null) {
				fks_AllFragment = new FKS_AllFragment();
				ft.add(R.id.center_frame, fks_AllFragment);
				fks_AllFragment.load("m4kstar");
			} else {
				fks_AllFragment.load("m4kstar");
				ft.show(fks_AllFragment);
			}
			break;
		case FKSFAVORITE:
			settingUtilSave.putInt("DBHT", 2);
			if (fks_FavoriteFragment == null) {
				fks_FavoriteFragment = new FKS_FavoriteFragment();
				ft.add(R.id.center_frame, fks_FavoriteFragment);
				fks_FavoriteFragment.load("m4kstar");
			} else {
				fks_FavoriteFragment.load("m4kstar");
				ft.show(fks_FavoriteFragment);
			}
			break;
		case GONGGAO:
			// The notice page writes its URL to the store before WebFragment is added or shown;
			// this case and SET write no DBHT, leaving the last value in place.
			settingUtilSave.putString("WEBURL", HttpConstant.NOTICE_CN);
			if (webFragment == null) {
				webFragment = new WebFragment();
				ft.add(R.id.center_frame, webFragment);
			} else {
				ft.show(webFragment);
			}
			break;
		case SET:
			if (setFragment == null) {
				setFragment = new SetFragment();
				ft.add(R.id.center_frame, setFragment);
			} else {
				ft.show(setFragment);
			}
			break;

		case JAPAN:
			settingUtilSave.putInt("DBHT", 4);
			if (japanGirl_Fragment == null) {
				japanGirl_Fragment = new JapanGirl_Fragment();
				ft.add(R.id.center_frame, japanGirl_Fragment);
				japanGirl_Fragment.load("tumblr");
			} else {
				japanGirl_Fragment.load("tumblr");
				ft.show(japanGirl_Fragment);
			}
			break;
		// An unknown key leaves every fragment hidden, so the centre frame shows no page after
		// commit.
		default:
			break;
		}
		// commit() schedules the transaction; the fragment change appears after the current call
		// returns.
		ft.commit();
	}

	/**
	 * Queues a hide for every non-null cached fragment, so at most one stays visible after
	 * OnTabSelected. A new page field must be added here too, or it stays visible beneath the next
	 * page.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (wechatFragment != null) {
			ft.hide(wechatFragment);
		}
		if (webFragment != null) {
			ft.hide(webFragment);
		}
		if (setFragment != null) {
			ft.hide(setFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}

		if (mtjs_AllFragment != null) {
			ft.hide(mtjs_AllFragment);
		}
		if (mtjs_ExtraFragment != null) {
			ft.hide(mtjs_ExtraFragment);
		}
		if (mtjs_FavoriteFragment != null) {
			ft.hide(mtjs_FavoriteFragment);
		}
		if (mtjs_MoTeFragment != null) {
			ft.hide(mtjs_MoTeFragment);
		}
		if (japanGirl_Fragment != null) {
			ft.hide(japanGirl_Fragment);
		}
		if (cnGirl_AllFragment != null) {
			ft.hide(cnGirl_AllFragment);
		}
		if (cnGirl_FavoriteFragment != null) {
			ft.hide(cnGirl_FavoriteFragment);
		}
		if (jph_AllFragment != null) {
			ft.hide(jph_AllFragment);
		}
		if (jph_FavoriteFragment != null) {
			ft.hide(jph_FavoriteFragment);
		}
		if (dgxz_AllFragment != null) {
			ft.hide(dgxz_AllFragment);
		}
		if (dgxz_FavoriteFragment != null) {
			ft.hide(dgxz_FavoriteFragment);
		}
		if (lg_AllFragment != null) {
			ft.hide(lg_AllFragment);
		}
		if (lg_FavoriteFragment != null) {
			ft.hide(lg_FavoriteFragment);
		}
		if (lg_MoTeFragment != null) {
			ft.hide(lg_MoTeFragment);
		}
		if (zqsj_AllFragment != null) {
			ft.hide(zqsj_AllFragment);
		}
		if (zqsj_FavoriteFragment != null) {
			ft.hide(zqsj_FavoriteFragment);
		}
		if (zqsj_MoTeFragment != null) {
			ft.hide(zqsj_MoTeFragment);
		}
		if (rqs_AllFragment != null) {
			ft.hide(rqs_AllFragment);
		}
		if (rqs_FavoriteFragment != null) {
			ft.hide(rqs_FavoriteFragment);
		}
		if (fks_AllFragment != null) {
			ft.hide(fks_AllFragment);
		}
		if (fks_FavoriteFragment != null) {
			ft.hide(fks_FavoriteFragment);
		}

	}

	/**
	 * Writes through the static MainActivity.actionBar, so that field must be set before any menu
	 * selection.
	 */
	public void setActionBarTitle(String title) {
		MainActivity.actionBar.setTitle(title);
	}

	/**
	 * Adapter over the outer mData and groups with no list of its own: group and child counts come
	 * from mData while titles come from groups[groupPosition].
	 */
	public class IphoneTreeViewAdapter extends BaseExpandableListAdapter
			implements IphoneTreeView.IphoneTreeHeaderAdapter {
		private IphoneTreeView mIphoneTreeView;

		public IphoneTreeViewAdapter(IphoneTreeView iphoneTreeView) {
			mIphoneTreeView = iphoneTreeView;
			groupStatusMap = new HashMap<Integer, Integer>();
		}

		/**
		 * Replaces the outer mData reference; the view refreshes only after notifyDataSetChanged.
		 */
		public void setData(List<List<Item>> list) {
			mData = list;
		}

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group index outside mData throws IndexOutOfBoundsException.
			return mData.get(groupPosition).size();
		}

		@Override
		public List<Item> getGroup(int groupPosition) {
			return mData.get(groupPosition);
		}

		@Override
		public Item getChild(int groupPosition, int childPosition) {
			return mData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean isChildSelectable(int i, int j) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set on each call, including icon_hot
			// going GONE for rows that are not the notice.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_view, null);
			}

			String name = getChild(groupPosition, childPosition).getName();
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			ImageView icon_hot = (ImageView) convertView
					.findViewById(R.id.icon_hot);
			// The icon is applied as the view background, not its image source.
			icon.setBackgroundResource(getChild(groupPosition, childPosition)
					.getImageId());
			Boolean isGongGao = SettingUtil.getInstance(mActivity).getBoolean(
					"isGongGao");

			// The badge shows only on the child named "公告" while isGongGao is true; onChildClick
			// clears the flag.
			if ("公告".equals(name) && isGongGao) {
				icon_hot.setVisibility(View.VISIBLE);
			} else {
				icon_hot.setVisibility(View.GONE);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.contact_list_item_name);
			tv.setText(name);
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_group_view, null);
			}

			// When the group holding the last tap is drawn expanded, the check is reapplied so the
			// highlight survives expanding and redrawing.
			if (isExpanded) {
				if (groupPosition == mGroupPosition) {
					MenuFragment.this.setItemChecked(mGroupPosition,
							mChildPosition);
				}
			}
			TextView groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			// Titles come from groups, so groups must have at least as many entries as mData has
			// lists.
			groupName.setText(groups[groupPosition]);
			if (convertView != null) {
				convertView.setClickable(true);
			}
			return convertView;
		}

		// 2: header pushed up, 0: header gone, 1: header visible
		@Override
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			// Example: a group with 4 children returns 2 at childPosition 3, 0 for its header row
			// (-1) while collapsed, and 1 for children 0–2 or for the header while expanded. An
			// empty group returns 2 even for its header, since -1 equals 0 - 1.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !iphoneTreeView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * Only the pinned header's text changes here; the alpha argument is not applied.
		 */
		@Override
		public void configureTreeHeader(View header, int groupPosition,
				int childPosition, int alpha) {
			((TextView) header.findViewById(R.id.group_name))
					.setText(groups[groupPosition]);
		}

		/**
		 * Status recorded per group from header taps; groups never tapped read as 0.
		 */
		private HashMap<Integer, Integer> groupStatusMap;

		@Override
		public void onHeadViewClick(int groupPosition, int status) {
			groupStatusMap.put(groupPosition, status);
		}

		@Override
		public int getHeadViewClickStatus(int groupPosition) {
			if (groupStatusMap.containsKey(groupPosition)) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// After each refresh every group is expanded again, so the menu keeps all children
			// visible; the loop runs over groups.length, so groups and mData need the same length.
			super.notifyDataSetChanged();
			for (int i = 0; i < groups.length; i++) {
				if (mIphoneTreeView != null) {
					mIphoneTreeView.expandGroup(i);
				}
			}
		}

	}

}
