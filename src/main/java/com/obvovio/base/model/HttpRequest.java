/*
 * Builds the parameter map for each server call: every builder fills a fresh MineHashMap with the
 * target address under "laneUrl" plus its own fields, then passes it through appendMap, which adds
 * every entry from the shared static appendDatas. Except in getSiteUrl, the address is
 * HttpConstant.newURL joined with a per-call path, so newURL must be set before a builder runs, as
 * HttpData.http does. The append methods change appendDatas for every later request in the process
 * until the entry is removed or cleared.
 */
package com.obvovio.base.model;

import com.obvovio.base.http.HttpConstant;
import com.obvovio.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
	/**
	 * Extra entries added to every map built here. They are shared by all callers and kept until
	 * appendDeleteEntry or appendClearEntry removes them.
	 */
	private static final Map<String, String> appendDatas = new HashMap<String, String>();

	//获取域名列表
	public static Map<String, String> getSiteUrl() {
		HashMap<String, String> myParams = new MineHashMap();
		// Uses a fixed address rather than newURL, so this request does not depend on a stored
		// base address.
		myParams.put("laneUrl", "http://www.site.example/api/getSiteUrl.php");
		myParams.put("content","1");
		return appendMap(myParams);

	}
	//获取热门列表
	public static Map<String, String> getHotList() {
		HashMap<String, String> myParams = new MineHashMap();
		myParams.put("laneUrl", HttpConstant.newURL+HttpConstant.HOTLIST);
		myParams.put("content","1");
		myParams.put("from",HttpConstant.APPFROM);
		myParams.put("version", HttpConstant.UIVERSION);
		myParams.put("os", "android");
		return appendMap(myParams);

	}
	//获取主题列表
	public static Map<String, String> getTopicList(String modelType,String listType,String urlArray) {
		HashMap<String, String> myParams = new MineHashMap();
		myParams.put("laneUrl", HttpConstant.newURL+HttpConstant.TOPICLIST);
		myParams.put("content","1");
		myParams.put("modelType",modelType);
		myParams.put("listType",listType);
		myParams.put("from",HttpConstant.APPFROM);
		myParams.put("version", HttpConstant.UIVERSION);
		myParams.put("os", "android");
		// The urlArray key is added only when StringUtils.isEmpty rejects the value; the other
		// builders always put every key, even when its value is null.
		if (!StringUtils.isEmpty(urlArray)) {
			myParams.put("urlArray", urlArray);
		}
		
		return appendMap(myParams);

	}
	
	
	//获取主题列表(美特)
	public static Map<String, String> getMoTeTopicList(String modelType,String listType,String model) {
		HashMap<String, String> myParams = new MineHashMap();
		myParams.put("laneUrl", HttpConstant.newURL+HttpConstant.TOPICLIST);
		myParams.put("content","1");
		myParams.put("modelType",modelType);
		myParams.put("listType",listType);
		// Same path as getTopicList, but sends a "model" entry and never a urlArray entry.
		myParams.put("model",model);
		myParams.put("from",HttpConstant.APPFROM);
		myParams.put("version", HttpConstant.UIVERSION);
		myParams.put("os", "android");
		
		
		return appendMap(myParams);

	}
	
	//获取模型分类列表
	public static Map<String, String> getModelList(String modelType) {
		HashMap<String, String> myParams = new MineHashMap();
		myParams.put("laneUrl", HttpConstant.newURL+HttpConstant.MODELLIST);
		myParams.put("content","1");
		myParams.put("modelType",modelType);
		myParams.put("from",HttpConstant.APPFROM);
		myParams.put("version", HttpConstant.UIVERSION);
		myParams.put("os", "android");
		return appendMap(myParams);

	}
	//获取套图
	public static Map<String, String> getPicList(String modelType,String tid) {
		HashMap<String, String> myParams = new MineHashMap();
		// Unlike the other list requests, no "content" entry is sent here.
		myParams.put("laneUrl", HttpConstant.newURL+HttpConstant.PICLIST);
		myParams.put("tid",tid);
		myParams.put("modelType",modelType);
		myParams.put("from",HttpConstant.APPFROM);
		myParams.put("version", HttpConstant.UIVERSION);
		myParams.put("os", "android");
		return appendMap(myParams);

	}
	//获取配置
	public static Map<String, String> getConfig() {
		HashMap<String, String> myParams = new MineHashMap();
		myParams.put("laneUrl", HttpConstant.newURL+HttpConstant.CONFIG);
		myParams.put("content","1");
		myParams.put("from",HttpConstant.APPFROM);
		myParams.put("version", HttpConstant.UIVERSION);
		myParams.put("os", "android");
		return appendMap(myParams);

	}
	//提交反馈
	public static Map<String, String> postFeedBack(String feedback_content,String feedback_email) {
		HashMap<String, String> myParams = new MineHashMap();
		myParams.put("laneUrl", HttpConstant.newURL+HttpConstant.FEEDBACK);
		myParams.put("feedback_content", feedback_content);
		myParams.put("feedback_email", feedback_email);
		myParams.put("from",HttpConstant.APPFROM);
		myParams.put("version", HttpConstant.UIVERSION);
		myParams.put("os", "android");
		return appendMap(myParams);

	}

	/**
	 * 添加键值对
	 * 
	 * @param key
	 * @param value
	 */
	public static void appendAddEntry(String key,
			String value) {
		appendDatas.put(key, value);
	}

	/**
	 * 删除键值对
	 * 
	 * @param key
	 */
	public static void appendDeleteEntry(String key) {
		appendDatas.remove(key);
	}

	/**
	 * 清空键值对
	 */
	public static void appendClearEntry() {
		appendDatas.clear();
	}

	/**
	 * Append the extra entries to the given map
	 * 
	 * @param map
	 * @return
	 */
	public static Map<String, String> appendMap(HashMap<String, String> map) {
		// Appended entries are put after the call's own entries, so a shared key wins:
		// appendAddEntry("os", "x") makes every request send os=x instead of android.
		for (Map.Entry<String, String> e : appendDatas.entrySet())
			map.put(e.getKey(), e.getValue());

		return map;
	}
}
