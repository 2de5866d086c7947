/*
 * Serializable record of version, url and text strings, each read-only through its getter.
 */
package com.obvovio.dao;

import java.io.Serializable;

public class Update implements Serializable {
	private static final long serialVersionUID = 1L;
	private String version;
	private String url;
	private String text;
	public String getVersion() {
		return version;
	}
	public String getUrl() {
		return url;
	}
	public String getText() {
		return text;
	}
}
