/*
 * Robolectric tests of the settings screen: clearing the cache folder behind a yes/no question,
 * the error when no path is stored, and list choices written to the default SharedPreferences. The
 * SD card choice is refused while external storage is not mounted. click performs a preference's
 * click and returns the latest alert dialog. press clicks a dialog button and idles the main
 * looper, so it returns any dialog the button's action raised.
 */
package com.fenvomex.goodfon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * These are the same default preferences the activity reads, so values committed before setup
	 * are what it sees.
	 */
	private final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static AlertDialog click(SettingsActivity aSettings, String aKey)
	{
		Preference preference = aSettings.findPreference(aKey);
		preference.performClick(aSettings.getPreferenceScreen());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog press(AlertDialog aDialog, int aButton)
	{
		aDialog.getButton(aButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void removeCachedDataDeletesTheCacheFolderOnYesOnly() throws Exception
	{
		File cache = mFolder.newFolder("CachedData");
		new File(cache, "Nature").mkdir();
		new File(cache, "Nature/nature1-sm").createNewFile();
		// Stored with a trailing slash, like the path the launcher saves.
		mPreferences.edit().putString(SettingsActivity.CACHED_DATA_PATH, cache.getPath() + "/").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		AlertDialog question = click(settings, SettingsActivity.CLEAN_CACHED_DATA);
		assertEquals(settings.getString(R.string.remove_images_question), shadowOf(question).getMessage().toString());
		// No leaves the cached file in place.
		press(question, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(cache, "Nature/nature1-sm").exists());

		AlertDialog notice = press(click(settings, SettingsActivity.CLEAN_CACHED_DATA), AlertDialog.BUTTON_POSITIVE);
		// Yes deletes the cache folder itself, not only its files.
		assertFalse(cache.exists());
		assertEquals(settings.getString(R.string.remove_images_msg_title), shadowOf(notice).getTitle().toString());
		assertEquals(settings.getString(R.string.remove_images_msg_message), shadowOf(notice).getMessage().toString());
	}

	@Test
	public void removeCachedDataWithNoPathSavedShowsTheError()
	{
		// No CACHED_DATA_PATH is stored here, so clearing has no folder to delete.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		AlertDialog error = click(settings, SettingsActivity.CLEAN_CACHED_DATA);

		assertEquals(settings.getString(R.string.error), shadowOf(error).getTitle().toString());
		assertEquals(settings.getString(R.string.remove_images_error), shadowOf(error).getMessage().toString());
	}

	/**
	 * Picks a choice of a list preference. ListPreference posts its dialog's dismiss to the
	 * dialog's window, which Robolectric doesn't attach, so the dismiss is done here.
	 */
	private static void choose(SettingsActivity aSettings, String aKey, int aChoice)
	{
		AlertDialog choices = click(aSettings, aKey);
		shadowOf(choices).clickOnItem(aChoice);
		choices.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void choicesAreStoredButTheSdCardOnlyWhenMounted()
	{
		// Starting from internal storage makes a refused SD card choice show as an unchanged
		// value.
		mPreferences.edit().putString(SettingsActivity.SAVE_CACHED_DATA_ON, SettingsActivity.INTERNAL_STORAGE).commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// Storage has not been mounted yet in this test, so choice 0, the SD card, is refused with
		// a notice.
		choose(settings, SettingsActivity.SAVE_CACHED_DATA_ON, 0);
		assertEquals(settings.getString(R.string.no_sd_card_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(SettingsActivity.INTERNAL_STORAGE, mPreferences.getString(SettingsActivity.SAVE_CACHED_DATA_ON, null));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose(settings, SettingsActivity.SAVE_CACHED_DATA_ON, 0);
		assertEquals(SettingsActivity.SD_CARD, mPreferences.getString(SettingsActivity.SAVE_CACHED_DATA_ON, null));

		// Choice 3 of the quality list is stored as the string "40", and the value is read back by
		// its literal key.
		choose(settings, SettingsActivity.CACHED_IMAGES_QUALITY, 3);
		assertEquals("40", mPreferences.getString("cached_images_quality", null));
	}
}
