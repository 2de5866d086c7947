package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

/**
 * Stand-in for the AdsMogo ad SDK's listener interface, with the callbacks TopicListActivity
 * implements. The stand-in AdsMogoLayout never calls them.
 */
public interface AdsMogoListener {
	void onClickAd(String adName);

	boolean onCloseAd();

	void onCloseMogoDialog();

	void onFailedReceiveAd();

	void onInitFinish();

	void onRealClickAd();

	void onReceiveAd(ViewGroup adView, String adName);

	void onRequestAd(String adName);

	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);
}
