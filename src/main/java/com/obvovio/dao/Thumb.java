/*
 * Serializable picture record; ImageDetailFragment appends getPicture1 to a base URL, and tid can
 * only be set.
 */
package com.obvovio.dao;

import java.io.Serializable;

public class Thumb implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tid;
	private String thumb1;
	private String picture1;
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getThumb1() {
		return thumb1;
	}
	public String getPicture1() {
		return picture1;
	}
}
