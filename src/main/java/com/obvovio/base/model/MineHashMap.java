/*
 * A serializable HashMap from String to String that adds no behavior.
 */
package com.obvovio.base.model;

import java.util.HashMap;

/** The request parameter map HttpRequest builds. */
public class MineHashMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
