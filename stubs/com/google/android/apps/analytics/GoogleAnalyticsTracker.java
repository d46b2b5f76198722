/*
 * Stand-in for the analytics service's tracker, which this build does not have. It records and
 * sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance()
	{
		return INSTANCE;
	}

	public void startNewSession(String aAccountId, Context aContext)
	{
	}

	public void trackPageView(String aPage)
	{
	}

	public void trackEvent(String aCategory, String aAction, String aLabel, int aValue)
	{
	}

	/**
	 * Sends nothing; the library sends its queued tracking data here.
	 */
	public void dispatch()
	{
	}

	public void stopSession()
	{
	}
}
