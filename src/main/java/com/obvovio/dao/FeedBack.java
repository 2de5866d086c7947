/*
 * Holds one integer error code, exposed through a getter only.
 */
package com.obvovio.dao;

public class FeedBack {
	private int error;
	public int getError() {
		return error;
	}
}
