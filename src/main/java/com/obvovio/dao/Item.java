/*
 * Immutable pair of a drawable resource id and a display name, both fixed at construction.
 */
package com.obvovio.dao;

/** A child entry of the sliding menu: icon and name. */
public class Item {
	private int imageId;
	private String name;
	public Item(int imageId, String name) {
		this.imageId = imageId;
		this.name = name;
	}
	public int getImageId() {
		return imageId;
	}
	public String getName() {
		return name;
	}
}
