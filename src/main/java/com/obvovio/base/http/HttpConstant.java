/*
 * Holds the request paths the app appends to a server base, plus mutable static strings shared
 * across the app. Most paths have no leading slash, but SITEURL starts with one, so whatever joins
 * them to a base must allow for both. The non-final fields are null until something assigns them,
 * and nothing in this class sets them.
 */
package com.obvovio.base.http;

/**
 * 
*<p>说明： app相关问题的地址定义</p>
 */
public class HttpConstant {
	public static final String  APPFROM="360dev";
	public static  String SERVERURL;
	public static final String URL="http://www.app-server.example";
	public static final String  CONFIG="api/getConfig.php";//获取配置
	public static final String  MODELLIST="api/getModelList.php";//获取模特列表
	public static final String  PICLIST="api/getPicList.php";//获取帖子图片列表
	public static final String  HOTLIST="api/getHotList.php";//获取热门列表
	public static final String  TOPICLIST="api/getTopicList.php";//获取主题列表
	public static final String  SITEURL="/api/getSiteUrl.php";//获取站点地址
	/**
	 * The value ends with "tid=", so callers append an id directly after it.
	 */
	public static final String YOUKU_URL = "youku.php?tid="; // 预览
	public static final String FEEDBACK = "api/postFeedBack.php";//反馈


	/**
	 * The value ends with "version=", so a version string is expected to be appended; the other
	 * help pages already end with their query.
	 */
	public static final String  ABOUT_CN="html/help/about_cn.html?os=android&version=";//关于
	public static final String  HELP_CN="html/help/help_cn.html?os=android";//帮助
	public static final String  NOTICE_CN="html/help/notice_cn.html?os=android";//声明
	public static String UIVERSION;



	public static String pic_url;
	public static String yun_url;
	public static String newURL;
	public static String menu_modelType;
	public static String menu_modelType_paixu;
}
