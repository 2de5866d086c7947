package com.adsmogo.adapters;

/**
 * Stand-in for the AdsMogo ad SDK's custom ad platforms, with the one TopicListActivity names.
 */
public enum AdsMogoCustomEventPlatformEnum {
	AdsMogoCustomEventPlatform_1
}
