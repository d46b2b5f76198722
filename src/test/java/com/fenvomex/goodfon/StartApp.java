/*
 * Finds the launcher activity through the package manager's launch intent, builds it with setup
 * and idles the main looper. It then prints the title, the category count and one line for each
 * catalogue row.
 */
package com.fenvomex.goodfon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Robolectric launches the activity that the manifest
 * declares as MAIN/LAUNCHER, and this prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// Null when no activity is declared MAIN/LAUNCHER, and then the next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Lets work that the activity posted to the main looper during setup run before the views
		// are read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println(((TextView) activity.findViewById(R.id.tvMainActivityDialogTitle)).getText());
		System.out.println(((TextView) activity.findViewById(R.id.tvMainActivityCategoriesCount)).getText());
		ListView list = (ListView) activity.findViewById(R.id.listViewCatalog);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// Each row is built from the adapter with no recycled view, so every item prints even
			// if the list never laid it out.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(String.format("  %s: %s",
					((TextView) row.findViewById(R.id.textViewCategoryName)).getText(),
					((TextView) row.findViewById(R.id.textViewCategoryDescription)).getText()));
		}
	}
}
