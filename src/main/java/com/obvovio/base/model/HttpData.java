/*
 * Sends each kind of server request through a static helper that builds its parameter map with
 * HttpRequest and posts it with a LaneHttp created for the caller's Context. Every helper goes
 * through http(), which first copies the saved "getUrl" setting into the shared static
 * HttpConstant.newURL that the HttpRequest builders read. tickShown() turns the optional trailing
 * boolean into the flag handed to httpPost together with the caller's callback.
 */
package com.obvovio.base.model;

import android.content.Context;

import com.obvovio.base.http.HttpConstant;
import com.obvovio.base.http.LaneHttp;
import com.obvovio.util.SettingUtil;

public class HttpData {

	
	public static LaneHttp http(Context context) {
		// Refreshed on every call. Java evaluates http(context) before the HttpRequest argument in
		// each helper, so the builder always sees the newly read base address.
		HttpConstant.newURL=SettingUtil.getInstance(context).getString("getUrl");
		return LaneHttp.create(context);
	}
	
	public static void httpGetSiteUrl(Context context,
			LaneHttp.HttpCallback callback, boolean... isShowTip) {
		http(context).httpPost(HttpRequest.getSiteUrl(), tickShown(isShowTip),
				callback);
	}
	public static void httpGetHotList(Context context,
			LaneHttp.HttpCallback callback, boolean... isShowTip) {
		http(context).httpPost(HttpRequest.getHotList(), tickShown(isShowTip),
				callback);
	}
	
	public static void httpGetTopicListt(Context context,String modelType,String listType,String urlArray,
			LaneHttp.HttpCallback callback, boolean... isShowTip) {
		http(context).httpPost(HttpRequest.getTopicList(modelType,listType, urlArray), tickShown(isShowTip),
				callback);
	}
	public static void httpGetMoTeTopicList(Context context,String modelType,String listType,String model,
			LaneHttp.HttpCallback callback, boolean... isShowTip) {
		http(context).httpPost(HttpRequest.getMoTeTopicList(modelType,listType, model), tickShown(isShowTip),
				callback);
	}
	public static void httpGetModelList(Context context,String modelType,
			LaneHttp.HttpCallback callback, boolean... isShowTip) {
		http(context).httpPost(HttpRequest.getModelList(modelType), tickShown(isShowTip),
				callback);
	}
	
	public static void httpGetPicList(Context context,String modelType,String tid,
			LaneHttp.HttpCallback callback, boolean... isShowTip) {
		http(context).httpPost(HttpRequest.getPicList(modelType,tid), tickShown(isShowTip),
				callback);
	}
	public static void httpGetConfig(Context context,
			LaneHttp.HttpCallback callback, boolean... isShowTip) {
		http(context).httpPost(HttpRequest.getConfig(), tickShown(isShowTip),
				callback);
	}
	
	public static void httpPostFeedBack(Context context,String feedback_content, String feedback_email,
			LaneHttp.HttpCallback callback, boolean... isShowTip) {
		http(context).httpPost(HttpRequest.postFeedBack(feedback_content, feedback_email), tickShown(isShowTip),
				callback);
	}




	/**
	 * No argument or a null array gives true; otherwise only the first value counts, so
	 * tickShown(false, true) is false.
	 */
	public static boolean tickShown(boolean... isShowTip) {
		if (isShowTip == null || isShowTip.length == 0)
			return true;
		else
			return isShowTip[0];
	}
	
}
