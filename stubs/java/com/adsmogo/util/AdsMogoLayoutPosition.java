package com.adsmogo.util;

/**
 * Stand-in for the AdsMogo ad SDK's banner positions, with the one TopicListActivity uses.
 */
public enum AdsMogoLayoutPosition {
	CENTER_BOTTOM
}
