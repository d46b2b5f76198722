/*
 * Robolectric tests of the launcher screen: the category list built from the Category enum and its
 * count label, the ad area shown only online, the first-start choice of cache folder and its
 * preferences, and the options menu. The storage state set before the activity starts decides the
 * cache location. Mounted storage gives a folder under the external storage directory, saved as
 * SD_CARD. Otherwise the folder goes under getFilesDir and is saved as INTERNAL_STORAGE. Both
 * cases store the path with a trailing slash.
 */
package com.fenvomex.goodfon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.fenvomex.goodfon.CatalogItem.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NiceWallActivityTest {

	@Test
	public void launcherListsTheCategoriesInEnumOrderWithTheAdOnline()
	{
		NiceWallActivity activity = Robolectric.buildActivity(NiceWallActivity.class).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.listViewCatalog);
		Category[] categories = Category.values();
		// One row per enum value, and the count label below shows the same number.
		assertEquals(33, list.getAdapter().getCount());
		for (int i = 0; i < categories.length; i++)
		{
			// getView is called with no recycled view, so each row is inflated fresh.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(categories[i].getName(), ((TextView) row.findViewById(R.id.textViewCategoryName)).getText().toString());
		}
		// The first enum value leads the list.
		assertEquals("Hi-Tech", categories[0].getName());
		assertEquals("33 categories", ((TextView) activity.findViewById(R.id.tvMainActivityCategoriesCount)).getText().toString());

		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.admob_layout);
		assertEquals(View.VISIBLE, ads.getVisibility());
		// The ad view is added as the first child of admob_layout.
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void launcherHidesTheAdAreaOffline()
	{
		Context context = RuntimeEnvironment.getApplication();
		// A null active network is what Utils.isInternetAvailable reads as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		NiceWallActivity activity = Robolectric.buildActivity(NiceWallActivity.class).setup().get();

		assertEquals(View.GONE, activity.findViewById(R.id.admob_layout).getVisibility());
	}

	@Test
	public void firstStartMakesTheCacheFolderOnTheSdCardAndTellsOnce()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		NiceWallActivity activity = Robolectric.buildActivity(NiceWallActivity.class).setup().get();

		String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GoodFon/CachedData/";
		assertTrue(new File(folder).isDirectory());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(folder, preferences.getString(SettingsActivity.CACHED_DATA_PATH, null));
		assertEquals(SettingsActivity.SD_CARD, preferences.getString(SettingsActivity.SAVE_CACHED_DATA_ON, null));
		// The first-start flag is stored as false, and that is what keeps the second start below
		// silent.
		assertFalse(preferences.getBoolean(SettingsActivity.APP_START_FIRST_TIME, true));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// The notice names the storage that was chosen.
		assertTrue(shadowOf(notice).getMessage().toString().contains("SD card"));

		// Clears the recorded dialogs, so the null check proves the second start showed none.
		ShadowAlertDialog.reset();
		// Shares the same preferences, so this start is not the first.
		Robolectric.buildActivity(NiceWallActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void firstStartWithoutAnSdCardMakesTheCacheFolderInTheAppsOwnStorage()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

		NiceWallActivity activity = Robolectric.buildActivity(NiceWallActivity.class).setup().get();

		String folder = activity.getFilesDir().getAbsolutePath() + "/GoodFon/CachedData/";
		assertTrue(new File(folder).isDirectory());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(folder, preferences.getString(SettingsActivity.CACHED_DATA_PATH, null));
		assertEquals(SettingsActivity.INTERNAL_STORAGE, preferences.getString(SettingsActivity.SAVE_CACHED_DATA_ON, null));
	}

	@Test
	public void menuOpensSettingsAndAbout()
	{
		NiceWallActivity activity = Robolectric.buildActivity(NiceWallActivity.class).setup().get();

		Menu menu = new RoboMenu(activity);
		// onCreateOptionsMenu is called on a RoboMenu directly to read the titles the menu
		// resource gives.
		activity.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
		assertEquals("About", menu.findItem(R.id.menu_about).getTitle().toString());
		// Each click starts an activity, read back in turn from the launcher's started intents.
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
