/*
 * Shows the wallpaper category list that opens the app and hands a tapped category on to the grid
 * screen. onCreate fills the list from every Category enum value and styles the titles. It adds an
 * ad banner only when a connection exists, and on the first run it chooses and stores a cache
 * folder in the default shared preferences that SettingsActivity also reads. A tap goes through
 * onItemClick to showGridViewActivity, which either offers network settings with a retry or starts
 * GridViewActivity with the category's name and URL as extras. onDestroy flushes and ends the
 * analytics session and frees the banner.
 */
package com.fenvomex.goodfon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.fenvomex.goodfon.CatalogItem.Category;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NiceWallActivity extends Activity implements OnItemClickListener{
	
	private final static String TAG = NiceWallActivity.class.getSimpleName();
	private static final Boolean DEBUG = true;
	
	private List<Category> mlistCategory;
	private ListView mListViewCatalog = null;
	private AdView adView;

	/**
	 * Intent extra keys under which the chosen category's URL and name are passed to
	 * GridViewActivity.
	 */
	public final static String CATEGORY_URL = "CategoryURL";
	public final static String CATEGORY_NAME = "CategoryName";
	GoogleAnalyticsTracker mGATracker;
	
	/**
	 * Application context kept for static access; it stays null until the first onCreate of this
	 * activity reaches its last line.
	 */
	private static Context mContext = null;
	
	public static Context getContext()
	{
		return mContext;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nice_wall_activity);
		
		// Analytics failures are only logged, so the screen still builds; mGATracker may then be
		// null, or hold a tracker whose session never started.
		try 
		{
			mGATracker = GoogleAnalyticsTracker.getInstance();
			mGATracker.startNewSession("UA-XXXXXXXX-X", NiceWallActivity.this);
			mGATracker.trackPageView("/NiceWallActivity");
		} catch (Exception error)
		{
			Logger.e(TAG,String.format("onCreate: %s", error.toString()));
		}
		
		mlistCategory = new ArrayList<Category>();
		
		// Every enum constant becomes one row, in declaration order; with 12 constants the list
		// has 12 rows and the count label formats the number 12.
		Category[] categories = Category.values();
		for (int i = 0; i < categories.length; i++)
			mlistCategory.add(categories[i]);

		mListViewCatalog = (ListView)findViewById(R.id.listViewCatalog);
		CatalogAdapter adapter = new CatalogAdapter(this, mlistCategory, mListViewCatalog);
		mListViewCatalog.setAdapter(adapter);
		mListViewCatalog.setOnItemClickListener(this);
		
		Typeface font = Typeface.createFromAsset(getAssets(), "SketchRockwell-Bold.ttf"); 
		TextView tvAppTitle = (TextView)findViewById(R.id.tvMainActivityDialogTitle);
		tvAppTitle.setTypeface(font);
		
		TextView tvCategoryCount = (TextView)findViewById(R.id.tvMainActivityCategoriesCount);
		tvCategoryCount.setText(String.format(getString(R.string.categories_count), categories.length));
		tvCategoryCount.setTypeface(font);
	
		LinearLayout layout = (LinearLayout)findViewById(R.id.admob_layout);
		// The banner is created only when a connection is available; otherwise its container is
		// hidden and adView stays null, which onDestroy checks for.
		if(Utils.isInternetAvailable(this))
		{
			adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_publisher_id));
		    layout.setVisibility(View.VISIBLE);
		    layout.addView(adView);
		    adView.loadAd(new AdRequest());
		}
		else
			layout.setVisibility(View.GONE);
		
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as true, so a fresh install takes the first-run branch; that branch
		// writes the flag back as false so it runs only once.
		boolean startFirstTime = sharedPref.getBoolean(SettingsActivity.APP_START_FIRST_TIME, true);
		Logger.i(TAG, String.format("Application start first time: %b", startFirstTime));
		if(startFirstTime)
		{
			SharedPreferences.Editor editor = sharedPref.edit();
			String folderAbsolutePath, message;
			
			// External storage is used when available, and the choice is stored as
			// SettingsActivity.SD_CARD or INTERNAL_STORAGE, the same strings the settings list
			// uses.
			if(Utils.externalMemoryAvailable())
			{
				folderAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GoodFon/CachedData/";
				editor.putString(SettingsActivity.SAVE_CACHED_DATA_ON, SettingsActivity.SD_CARD);
				
				message = getString(R.string.sdcard);
			}
			else
			{
				// The app's own folder in internal storage: the data root itself is not writable.
				folderAbsolutePath = getFilesDir().getAbsolutePath() + "/GoodFon/CachedData/";
				editor.putString(SettingsActivity.SAVE_CACHED_DATA_ON, SettingsActivity.INTERNAL_STORAGE);
				message = getString(R.string.internal_storage);
			}
			
			File directory = new File(folderAbsolutePath);
			// mkdirs also creates any missing parent folders; its result is not checked.
			if(!directory.exists())
				directory.mkdirs();
			
			// The dialog does not block, so the preferences below are committed right after it is
			// shown, before the user presses OK; the OK listener does nothing beyond letting the
			// dialog close.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(R.string.info);
			alertDialog.setMessage(String.format(getString(R.string.data_save_notification), message));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
			
			Logger.i(TAG, String.format("Cached data saved path is: %s", folderAbsolutePath));
			
			editor.putString(SettingsActivity.CACHED_DATA_PATH, folderAbsolutePath);
			editor.putBoolean(SettingsActivity.APP_START_FIRST_TIME, false);
			
			// commit writes synchronously; until it runs, neither the path nor the cleared flag is
			// stored.
			editor.commit();
		}
		// Set last, so getContext still returns null while onCreate is running.
		mContext = getApplicationContext();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nice_wall_activity, menu);
		return true;
	}

	/**
	 * Both items start their screen and then still fall through to the superclass call, whose
	 * result is returned.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{ 
        switch (item.getItemId()) 
        { 
        case R.id.menu_settings:
            Intent intent = new Intent(NiceWallActivity.this, SettingsActivity.class);
            startActivity(intent);
            break; 
        case R.id.menu_about:
            intent = new Intent(NiceWallActivity.this, AboutActivity.class);
            startActivity(intent);
            break;
        } 
		
        return super.onMenuItemSelected(featureId, item); 
    } 

	@Override
	protected void onDestroy() {
		try {
			// super.onDestroy runs first; any exception from the cleanup below is logged and not
			// rethrown.
			super.onDestroy();
			if(mGATracker != null)
			{
				// Queued analytics hits are sent before the session is stopped.
				mGATracker.dispatch();
				mGATracker.stopSession();
			}
			
			if(adView != null)
				adView.destroy();
			
			mListViewCatalog = null;
			
			if(mlistCategory != null)
			{
				mlistCategory.clear();
				mlistCategory = null;
			}
		}
		catch (Exception e) {
			Logger.e(TAG, "onDestroy: "+e.toString(), e);
		}
	}
	
	/**
	 * possition indexes mlistCategory, the same list the adapter shows, so the tapped row maps to
	 * the same Category.
	 */
	private void showGridViewActivity(final int possition)
	{
		// Without a connection the dialog gets a callback that calls this method again with the
		// same position, so the connection check is repeated each time that callback runs.
		if(!Utils.isInternetAvailable(NiceWallActivity.this))
		{
			Dialogs.showNetworkSettingsDialog(NiceWallActivity.this, getString(R.string.warning), 
					getString(R.string.no_internet_connection), new Callable<Void>() {

						public Void call() throws Exception {
							showGridViewActivity(possition);
							return null;
						}
					});
		}
		else
		{
			Category category = mlistCategory.get(possition);
			Intent intent = new Intent(NiceWallActivity.this, GridViewActivity.class);
			
			String link = category.getUrl();
			String categoryName = category.getName();
			
			intent.putExtra(CATEGORY_NAME, categoryName);
			intent.putExtra(CATEGORY_URL, link);
			
			// A tracking failure is only logged, and the grid screen still starts.
			try {
				mGATracker.trackEvent("Clicks",  // Category 
		                 "CategoryItemClicked",  // Action
		                 categoryName, // Label
		                 0); // Value
			} catch (Exception error)
			{
				Logger.e(TAG,String.format("onItemClick: %s", error.toString()));
			}
			startActivity(intent);
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int possition,
			long id) {
		Logger.i(TAG, String.format("onItemClick(possition = %d, id = %d)", possition, id));
		
		showGridViewActivity(possition);
	}

}
