package com.adsmogo.util;

/**
 * Stand-in for the AdsMogo ad SDK's log switch; the stand-in SDK logs nothing.
 */
public class L {
	public static boolean debug;
}
