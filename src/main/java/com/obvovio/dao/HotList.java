/*
 * Serializable holder for one list of Hotitem entries; the getter returns the stored list itself,
 * which is null until set.
 */
package com.obvovio.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class HotList implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Hotitem> hotitem;

	public ArrayList<Hotitem> getHotitem() {
		return hotitem;
	}

	public void setHotitem(ArrayList<Hotitem> hotitem) {
		this.hotitem = hotitem;
	}

}
