/*
 * Parses JSON into a new instance of cls with a default Gson.
 */
package com.obvovio.util;

import com.google.gson.Gson;

public class GsonTools {
	public static <T> T changeGsonToBean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
