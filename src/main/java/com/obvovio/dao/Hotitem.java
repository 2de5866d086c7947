/*
 * Serializable record of six strings exposed only through getters; nothing here assigns them, so
 * their values come from deserialization or reflection.
 */
package com.obvovio.dao;

import java.io.Serializable;

public class Hotitem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String modelType;
	private String tid;
	private String sname;
	private String thumb;
	private String extra;
	private String vnum;
	public String getModelType() {
		return modelType;
	}
	public String getTid() {
		return tid;
	}
	public String getSname() {
		return sname;
	}
	public String getThumb() {
		return thumb;
	}
	public String getExtra() {
		return extra;
	}
	public String getVnum() {
		return vnum;
	}
}
