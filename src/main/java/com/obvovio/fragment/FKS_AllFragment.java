/*
 * Shows the full topic list for the current model type only once a stored activity score reaches
 * 400, and opens TopicListActivity for a tapped item. onCreateView builds the list, the adapter
 * and the image fetcher. onResume reads the score under HUOYUEDU from SettingUtil and either shows
 * the list or replaces it with a message that includes the current score. load(modelType) repeats
 * the same check before it requests data. getTopicList parses the JSON into Hotitem objects and
 * adds them in the order a stored setting names. Tapping a thumbnail not seen before calls
 * StringUtils.setHYD with 1 and records the thumbnail, so each one counts once.
 */
package com.obvovio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.acitvitys.TopicListActivity;
import com.obvovio.adapter.MeTeAdapter;
import com.obvovio.base.BaseFragment;
import com.obvovio.base.http.HttpConstant;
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

public class FKS_AllFragment extends BaseFragment {
    private String modelType;
    private String listType;
    private String urlArray;
    private ImageFetcher mImageFetcher;
    private MeTeAdapter mAdapter = null;
    private SettingUtilClear instance;
    /**
     * Last score read from HUOYUEDU. onResume and load each read it again, so the value can differ
     * between the two calls.
     */
    private int huoyuedu;
    /**
     * Typed as TextView because onResume writes the score message into it.
     */
    private TextView tv_nompty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = SettingUtilClear.getInstance(getActivity());
        // Writes 1 under DBHT each time the view is created.
        instance.putInt("DBHT", 1);
        modelType = SettingUtil.getInstance(getActivity()).getString(
                "menu_modelType");
        // v and mAdapterView come from BaseFragment, as they are not declared in this class.
        v = inflater.inflate(R.layout.act_pull_to_refresh_sample, null);
        tv_nompty = (TextView) v.findViewById(R.id.tv_nompty);
        mAdapterView = (XListView) v.findViewById(R.id.list);
        mAdapter = new MeTeAdapter(getActivity(), mAdapterView);
        mImageFetcher = new ImageFetcher(getActivity(), 240);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mAdapterView
                .setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
                    public void onItemClick(
                            PLA_AdapterView<?> parent,
                            View view,
                            int position, long id) {
                        view.findViewById(R.id.iv_new)
                                .setVisibility(View.GONE);
                        Hotitem hotitem = mAdapter.getmInfos().get(
                                position);
                        // The thumb is both key and value. A missing value means the first tap,
                        // which calls setHYD, shows the toast and stores the thumb; later taps
                        // skip all of that.
                        String string = instance.getString(hotitem.getThumb());
                        if (StringUtils.isEmpty(string)) {
                            StringUtils.setHYD(getActivity(), 1, true);
                            LogUtil.showShortToast(getActivity(), "活跃度+1");
                            instance.putString(hotitem.getThumb(),
                                    hotitem.getThumb());
                        }
                        // The extras carry the model type, position, tid, sname and a fixed
                        // titlename; no vnum is passed here.
                        Intent in = new Intent().setClass(getActivity(),
                                TopicListActivity.class);
                        Bundle bu = new Bundle();
                        bu.putString("modelType", modelType);
                        bu.putInt("position", position);
                        bu.putString("tid", hotitem.getTid());
                        bu.putString("titlename", "4K-Star");
                        bu.putString("sname", hotitem.getSname());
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
        super.onResume();
        // super.onResume runs first here. For example, a score of 399 shows tv_nompty with the
        // number 399 and hides the list, while 400 or more hides the message and shows the list.
        huoyuedu = SettingUtil.getInstance(getActivity()).getInt("HUOYUEDU");
        if (huoyuedu < 400){
            tv_nompty.setVisibility(View.VISIBLE);
            tv_nompty.setText("该版块需要活跃度至少为400。您目前的活跃度是"+huoyuedu);
            mAdapterView.setVisibility(View.GONE);
        }else{
            tv_nompty.setVisibility(View.GONE);
            mAdapterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same 400 threshold as onResume, so a lower score sends no request and leaves
     * listType and urlArray unchanged. If the score reaches 400 after onResume has hidden the
     * list, load still fetches, but the list stays hidden until the next onResume.
     */
    public void load(String modelType) {
        this.modelType = modelType;
        huoyuedu = SettingUtil.getInstance(getActivity()).getInt("HUOYUEDU");
        if (huoyuedu >= 400){
            urlArray = "";
            listType = "all";
            getTopicList();
        }
    }

    public void getTopicList() {
        HttpData.httpGetTopicListt(getActivity(), modelType, listType,
                urlArray, new LaneHttp.HttpCallback() {

                    public void callback(String jresult, boolean isShowPro) {
                        // A null result leaves the adapter unchanged.
                        if (jresult != null) {
                            // The TypeToken subclass keeps the generic element type for Gson; the
                            // local listType hides the field inside the callback.
                            Type listType = new TypeToken<LinkedList<Hotitem>>() {
                            }.getType();
                            Gson gson = new Gson();
                            users = gson.fromJson(
                                    jresult, listType);
                            setonscllow(mAdapter);
                            // The key is menu_modelType_paixu plus paixu. A null value adds
                            // through addItemTop, as zuixin does. Any other non-null value outside
                            // the three checked adds nothing, yet notifyDataSetChanged still runs.
                            String paixu = SettingUtil.getInstance(
                                    getActivity()).getString(
                                    HttpConstant.menu_modelType_paixu
                                            + "paixu");
                            if (paixu != null) {
                                if (paixu.equals("zuixin")) {
                                    mAdapter.addItemTop(users);
                                } else if (paixu.equals("suiji")) {
                                    mAdapter.randomList(users);
                                } else if (paixu.equals("zuijiu")) {
                                    mAdapter.addItemLast(users);
                                }
                            } else {
                                mAdapter.addItemTop(users);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, true);
    }

}
