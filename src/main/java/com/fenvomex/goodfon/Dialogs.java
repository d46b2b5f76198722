/*
 * Builds and shows alert dialogs on the caller's context: a notice with OK, a yes/no question, and
 * a network prompt with settings, retry and cancel buttons. Button actions arrive as
 * Callable<Void> and all pass through listener. That helper turns a null action into a button that
 * only closes the dialog, and logs under TAG any exception an action throws.
 */
package com.fenvomex.goodfon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.util.concurrent.Callable;

/**
 * The alert dialogs that the screens show. Each button's Callable runs when it is pressed.
 */
public class Dialogs {

	/**
	 * Used only as the log tag when a wrapped button action throws.
	 */
	private final static String TAG = Dialogs.class.getSimpleName();

	public static void showNotificationDialog(Context aContext, String aTitle, String aMessage)
	{
		new AlertDialog.Builder(aContext)
			.setTitle(aTitle)
			.setMessage(aMessage)
			.setPositiveButton(R.string.ok, null)
			.show();
	}

	/**
	 * Passes a null No action, so No still shows but only closes the dialog.
	 */
	public static void showConfirmationDialog(Context aContext, String aTitle, String aMessage, Callable<Void> aOnYes)
	{
		showConfirmationDialog(aContext, aTitle, aMessage, aOnYes, null);
	}

	public static void showConfirmationDialog(Context aContext, String aTitle, String aMessage, Callable<Void> aOnYes, Callable<Void> aOnNo)
	{
		new AlertDialog.Builder(aContext)
			.setTitle(aTitle)
			.setMessage(aMessage)
			.setPositiveButton(R.string.yes, listener(aOnYes))
			.setNegativeButton(R.string.no, listener(aOnNo))
			.show();
	}

	/**
	 * Network settings opens the system's wireless settings, Try again calls aOnRetry.
	 */
	public static void showNetworkSettingsDialog(final Context aContext, String aTitle, String aMessage, Callable<Void> aOnRetry)
	{
		new AlertDialog.Builder(aContext)
			.setTitle(aTitle)
			.setMessage(aMessage)
			.setPositiveButton(R.string.network_settings, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					aContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			})
			.setNeutralButton(R.string.try_again, listener(aOnRetry))
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	private static DialogInterface.OnClickListener listener(final Callable<Void> aAction)
	{
		// With a null listener the builder still shows the button, and pressing it just dismisses
		// the dialog.
		if(aAction == null)
			return null;

		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The exception is caught and logged so it never leaves onClick on the main
				// thread.
				try
				{
					aAction.call();
				}
				catch (Exception e)
				{
					Logger.e(TAG, "Dialog action failed: " + e.toString(), e);
				}
			}
		};
	}
}
