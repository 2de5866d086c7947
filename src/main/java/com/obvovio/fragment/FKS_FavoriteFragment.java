/*
 * Lists the items saved for the current model type and opens TopicListActivity when one is tapped.
 * The saved entries are a string set in SettingUtilClear, keyed by the model type followed by
 * SHOUCANG. onResume uses the set only to swap between the empty view and the list.
 * load(modelType) builds a url list from it with StringUtils.getStatisticalTable and requests
 * those items with list type favorite. The callback turns the JSON into Hotitem objects and adds
 * them with addItemTop, with no ordering setting involved.
 */
package com.obvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.acitvitys.TopicListActivity;
import com.obvovio.adapter.MeTeAdapter;
import com.obvovio.base.BaseFragment;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.base.model.HttpData;
import com.obvovio.dao.Hotitem;
import com.obvovio.util.ImageFetcher;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.SettingUtilClear;
import com.obvovio.util.StringUtils;
import com.obvovio.weight.XListView;
import com.obvovio.weight.lib.PLA_AdapterView;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.Set;

public class FKS_FavoriteFragment extends BaseFragment {
    private String modelType;
    private String listType;
    private String urlArray;
    /**
     * Assigned in onCreateView; onResume shows or hides it opposite to tv_nompty.
     */
    private XListView mAdapterView = null;
    private MeTeAdapter mAdapter = null;
    private ImageFetcher mImageFetcher;
    private Set<String> stringSet;
    private SettingUtilClear settingUtilClear;
    private View tv_nompty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        modelType = SettingUtil.getInstance(getActivity()).getString(
                "menu_modelType");
        settingUtilClear = SettingUtilClear.getInstance(getActivity());
        // The root view stays local and is inflated without a parent.
        View v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
        mAdapterView = (XListView) v.findViewById(R.id.list);
        tv_nompty = v.findViewById(R.id.tv_nompty);
        mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
        mImageFetcher = new ImageFetcher(getActivity(), 240);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mAdapterView
                .setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
                    public void onItemClick(
                            PLA_AdapterView<?> parent,
                            View view,
                            int position, long id) {
                        // No thumbnail tracking or score change happens on tap. The extras mark
                        // the launch with Favorite, use a fixed titlename and, unlike the DGXZ
                        // favorites, carry no vnum.
                        Hotitem hotitem = mAdapter.getmInfos().get(
                                position);
                        Intent in = new Intent().setClass(getActivity(),
                                TopicListActivity.class);
                        Bundle bu = new Bundle();
                        bu.putString("modelType", modelType);
                        bu.putInt("position", position);
                        bu.putString("tid", hotitem.getTid());
                        bu.putString("titlename", "我的收藏");
                        bu.putString("sname", hotitem.getSname());
                        bu.putString("Favorite", "Favorite");
                        in.putExtras(bu);
                        startActivity(in);
                    }
                });
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.setImageFetcher(mImageFetcher);
        mAdapterView.setAdapter(mAdapter);
        return v;
    }

    @Override
    public void onResume() {
        // Re-read here for the empty view; load reads the set itself.
        stringSet = settingUtilClear.getStringSet(modelType + "SHOUCANG");
        // A null or empty set shows the empty view and hides the list, and a non-empty set does
        // the reverse. A null modelType makes the key nullSHOUCANG through string concatenation.
        if (stringSet !=null && !stringSet.isEmpty()) {
            tv_nompty.setVisibility(View.GONE);
            mAdapterView.setVisibility(View.VISIBLE);
        } else {
            tv_nompty.setVisibility(View.VISIBLE);
            mAdapterView.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Storing modelType first keeps the set key and the request in agreement. An empty or missing
     * set means no request, so listType, urlArray and the adapter keep their previous state.
     */
    public void load(String modelType) {
        this.modelType = modelType;
        stringSet = SettingUtilClear.getInstance(getActivity()).getStringSet(
        		modelType + "SHOUCANG");
        if (stringSet !=null && !stringSet.isEmpty()) {
            listType = "favorite";
            // The url list covers every saved entry and is logged before it is sent.
            String statisticalTable = StringUtils.getStatisticalTable(stringSet);
            LogUtil.E("收藏的图片    = "+statisticalTable);
            urlArray = statisticalTable;
            getTopicList();
        }
    }

    public void getTopicList() {
        // The trailing argument is false here, where the full-list fragments pass true.
        HttpData.httpGetTopicListt(getActivity(), modelType, listType,
                urlArray, new LaneHttp.HttpCallback() {

                    public void callback(String jresult, boolean isShowPro) {
                        // A null result is ignored.
                        if (jresult != null) {
                            // The anonymous TypeToken preserves LinkedList<Hotitem> for Gson; the
                            // local listType hides the field within the callback.
                            Type listType = new TypeToken<LinkedList<Hotitem>>() {
                            }.getType();
                            Gson gson = new Gson();
                            LinkedList<Hotitem> users = gson
                                    .fromJson(jresult, listType);
                            mAdapter.addItemTop(users);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, false);
    }

}
