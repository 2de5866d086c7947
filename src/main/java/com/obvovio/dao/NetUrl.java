/*
 * Three string fields read through getters; none is assigned in this class.
 */
package com.obvovio.dao;

public class NetUrl {
	private String url;
	private String pic_url;
	private String yun_url;
	public String getUrl() {
		return url;
	}
	public String getPic_url() {
		return pic_url;
	}
	public String getYun_url() {
		return yun_url;
	}
}
