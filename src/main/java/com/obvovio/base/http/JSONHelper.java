/*
 * Wraps org.json parsing so that a failure comes back as null instead of an exception. Null,
 * empty, whitespace-only and malformed input all return null, so callers cannot tell these cases
 * apart.
 */
package com.obvovio.base.http;

import org.json.JSONArray;
import org.json.JSONObject;

  /**  
 * <p>说明： json数据转换.
 */
public class JSONHelper {

	public  static JSONObject formatSimpleObject(String json) {
		JSONObject obj = null;
		try {
			if(json ==null || json.length()==0)return null;
			obj = new JSONObject(json);
		} catch (Exception e) {
		}
		return obj;
	}

	public  static JSONArray formatSimpleArray(String json) {
		JSONArray array = null;
		try {
			if(json ==null || json.length()==0)return null;
			array = new JSONArray(json);
		} catch (Exception e) {
		}
		return array;
	}

}
