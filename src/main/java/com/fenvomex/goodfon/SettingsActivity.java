/*
 * Loads the preference screen and handles two of its entries. A click on the clean-cache entry
 * deletes the cache folder recorded at first run, after confirmation. A change to the
 * storage-location list is refused when SD card is chosen but external memory is unavailable. The
 * key constants are shared with NiceWallActivity, which writes the path and storage values on
 * first start.
 */
package com.fenvomex.goodfon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.concurrent.Callable;

public class SettingsActivity extends PreferenceActivity implements
	Preference.OnPreferenceClickListener,
	Preference.OnPreferenceChangeListener {

	private final static String TAG = SettingsActivity.class.getSimpleName();
	public final static String MUST_CACH_DATA = "must_cache_data";
	public final static String CACHED_DATA_PATH = "cached_data_path";
	public final static String SAVE_CACHED_DATA_ON = "save_cached_data_on";
	public final static String APP_START_FIRST_TIME = "app_start_first_time";
	public final static String CLEAN_CACHED_DATA = "remove_cached_data";
	public final static String CACHED_IMAGES_QUALITY = "cached_images_quality";
	/**
	 * Stored values of the storage-location list; NiceWallActivity writes the same strings on
	 * first run.
	 */
	public final static String SD_CARD = "0", INTERNAL_STORAGE = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.layout.settings_activity);
		
		Preference cleanCachedFolder = findPreference(CLEAN_CACHED_DATA);
		cleanCachedFolder.setOnPreferenceClickListener(this);
		
		ListPreference saveCachedDataOn = (ListPreference) findPreference(SAVE_CACHED_DATA_ON);
		saveCachedDataOn.setOnPreferenceChangeListener(this);
	}
	
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		Logger.i(TAG, 
				String.format("onPreferenceClick(preference key is: %s", key));
			
		if(key.equals(CLEAN_CACHED_DATA))
		{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			// Null means no path was ever stored, so an error notification is shown instead of a
			// deletion.
			final String folderPath = sharedPref.getString(CACHED_DATA_PATH, null);
			Logger.i(TAG, String.format("onPreferenceClick(folder path is: %s)", folderPath));
			
			if(folderPath == null)
				Dialogs.showNotificationDialog(this, getString(R.string.error), getString(R.string.remove_images_error));
			else
				Dialogs.showConfirmationDialog(
						this,
						getString(R.string.warning),
						getString(R.string.remove_images_question),
						new Callable<Void>(){
							public Void call() throws Exception {
								// Runs only after the user confirms; the stored folder itself is
								// removed along with its contents.
								DeleteRecursive(new File(folderPath));
								Dialogs.showNotificationDialog(SettingsActivity.this, 
										getString(R.string.remove_images_msg_title), 
										getString(R.string.remove_images_msg_message));
								return null;
							}});
		}
		
		// Always true, so every click counts as handled.
		return true;
	}
	
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result = true;
		
		String key = preference.getKey();
		Logger.i(TAG, 
				String.format("onPreferenceChange(preference key is: %s()", key));
		
		if(key.equals(SAVE_CACHED_DATA_ON))
		{
			String storageKey = (String)newValue;
			Logger.i(TAG, 
					String.format("onPreferenceChange(new value is: %s", storageKey));
			
			if(storageKey.equals(SD_CARD) && !Utils.externalMemoryAvailable())
			{
				Dialogs.showNotificationDialog(SettingsActivity.this, 
						getString(R.string.warning), 
						getString(R.string.no_sd_card_available));
				
				// Returning false rejects the change, so the stored value and the list selection
				// stay as they were.
				result = false;
			}
		}
		
		return result;
	}
	
	void DeleteRecursive(File fileOrDirectory) {
	    // Children are removed depth-first before their parent, because a directory is deleted
	    // only when empty; for cache/a/b.jpg the order is b.jpg, a, cache.
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            DeleteRecursive(child);

	    // The boolean result of delete is ignored, so a file that cannot be removed is left in
	    // place with no report.
	    fileOrDirectory.delete();
	}

}
