/*
 * Nickname is the only settable field; _id is read-only and user_name has no accessor here.
 */
package com.obvovio.dao;

/**
 * A person row for the database helpers, as DB_Readme uses it: the key _id, the nickname, and
 * the user_name column its where clauses name.
 */
public class PeopleBean {
	private int _id;
	private String nickname;
	private String user_name;

	public int get_id() {
		return _id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
