/*
 * Holds a holiday flag, an Update value and an int notice in a Serializable bean whose getters and
 * setters store and return the fields unchanged.
 */
package com.obvovio.dao;

import java.io.Serializable;

public class Config implements Serializable{
	private boolean holiday;
	private Update update;
	private int notice;
	public boolean isHoliday() {
		return holiday;
	}
	public void setHoliday(boolean holiday) {
		this.holiday = holiday;
	}
	public Update getUpdate() {
		return update;
	}
	public void setUpdate(Update update) {
		this.update = update;
	}
	public int getNotice() {
		return notice;
	}
	public void setNotice(int notice) {
		this.notice = notice;
	}
	
}
