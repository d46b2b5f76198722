/*
 * Stand-in for the ad service's banner view, which this build does not have. A plain empty view that
 * the screens add to their ad area; it loads and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity aActivity, AdSize aAdSize, String aPublisherId)
	{
		super(aActivity);
	}

	/**
	 * Loads nothing, unlike the library, which fetches an ad.
	 */
	public void loadAd(AdRequest aRequest)
	{
	}

	public void destroy()
	{
	}
}
