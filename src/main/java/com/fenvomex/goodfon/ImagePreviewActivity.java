package com.fenvomex.goodfon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Shows a mid-size preview of one image and can crop it and set it as the system wallpaper. It is
 * started with a "filename" extra and a "category_path" extra. The downloaded preview is cached at
 * category_path + filename.
 */
public class ImagePreviewActivity extends Activity implements View.OnClickListener
{
	private AdView adView;

	/**
	 * Tag name for logging.
	 */
	private static final String TAG = ImagePreviewActivity.class.getSimpleName();
	private static final String SET_AS_WALLPAPER_YES = "set_as_wallpaper_yes";
	private static final String SET_AS_WALLPAPER_NO = "set_as_wallpaper_no";
	private static final int CROPPED_IMAGE = 2;
	private ProgressDialog mProgressDialog = null;
	private String mFileName = null;
	private String mCacheCategoryPath = null;
	private DownloadImage mDownloadAsync = null;
	private ImageView mImageViewPreview = null;
	private ImageView mImageViewPreviewInfoPanel = null;
	private TextView mTextViewTitle = null;
	private TextView mTextViewPreviewInformation = null;
	private boolean mIsWorking = false;
	private LinearLayout admob_layout = null;
	private ImageView set_wallpaper_button = null;
	private ImageView refresh_button = null;
	private ImageView bottom_panel_view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview_activity);

		set_wallpaper_button = (ImageView) findViewById(R.id.imageViewSetPreviewAsWallpaper);
		set_wallpaper_button.setOnClickListener(this);
		refresh_button = (ImageView) findViewById(R.id.imageViewRefreshImagePreview);
		refresh_button.setOnClickListener(this);

		mImageViewPreview = (ImageView) findViewById(R.id.imageViewPreview);
		bottom_panel_view = (ImageView) findViewById(R.id.imageViewPreviewOptionsPanel);
		mImageViewPreviewInfoPanel = (ImageView) findViewById(R.id.imageViewInfoPanel);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Logger.i(TAG, String.format("Display width: %d, height: %d", width, height));


		Typeface font = Typeface.createFromAsset(getAssets(), "SketchRockwell-Bold.ttf");

		mTextViewPreviewInformation = (TextView) findViewById(R.id.textViewPreviewInformation);
		mTextViewPreviewInformation.setTypeface(font);

		mTextViewTitle = (TextView) findViewById(R.id.textViewImagePreviewTitle);
		mTextViewTitle.setTypeface(font);

		admob_layout = (LinearLayout) findViewById(R.id.admob_layout);
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_publisher_id));
		admob_layout.addView(adView);

		AdRequest admobRequest = new AdRequest();
		adView.loadAd(admobRequest);

		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}


		// Get file name that needs to be downloaded. This file name is required 
		// to get full screen preview URL
		Intent intent = getIntent();
		mFileName = intent.getStringExtra(GridViewActivity.FILENAME);
		Logger.i(TAG, String.format("onCreate(Filename which comes to Preview activity is: %s", mFileName));
		// Get cache category path where image preview should be cached
		mCacheCategoryPath = intent.getStringExtra(GridViewActivity.CATEGORY_PATH);
		Logger.i(TAG, String.format("onCreate(Cache category path is: %s", mCacheCategoryPath));

		String url = String.format(
				"http://wallpaper.goodfon.ru/wallpaper/previews-middle/%s.jpg",
				mFileName);

		Logger.i(TAG, String.format("Image Middle Preview URL is: %s", url));

		// This is plain concatenation, so category_path has to end with a separator. For example,
		// "/cache/nature/" + "abc" gives "/cache/nature/abc".
		String cachePath = String.format("%s%s", mCacheCategoryPath, mFileName);

		if (!mIsWorking)
		{
			startDownloadProcess(url, cachePath, SET_AS_WALLPAPER_NO);
		}

	}

	/**
	 * Loads the cached preview if it decodes, otherwise downloads it. aIndicator equal to
	 * SET_AS_WALLPAPER_YES goes on to cropping once the image is shown.
	 */
	private void startDownloadProcess(final String aUrl, final String aPath, final String aIndicator)
	{
		if (!Utils.isInternetAvailable(this))
		{
			// With no connection, the dialog's callback retries this same call with the same
			// arguments, so connectivity is checked again.
			Dialogs.showNetworkSettingsDialog(this, "", "", new Callable<Void>()
			{

				@Override
				public Void call() throws Exception
				{
					startDownloadProcess(aUrl, aPath, aIndicator);
					return null;
				}
			});
		}
		else
		{
			File cachedImageFile = new File(aPath);

			// A cached file that is missing, fails to decode, or throws while decoding falls
			// through to a fresh download, which overwrites it.
			if (cachedImageFile.exists())
			{
				try
				{
					Bitmap bm = BitmapFactory.decodeFile(aPath);


					if (bm != null)
					{
						mImageViewPreview.setImageBitmap(bm);

						if (aIndicator.equals(SET_AS_WALLPAPER_YES))
						{
							showCropActivity(aPath);
						}

						return;
					}

				}
				catch (Exception e)
				{

				}

			}

			mDownloadAsync = new DownloadImage();
			mDownloadAsync.execute(aUrl, aPath, aIndicator);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imageViewSetPreviewAsWallpaper:
				{
					String url = String.format("http://wallpaper.goodfon.ru/wallpaper/previews-middle/%s.jpg",
							mFileName);

					String cachePath = String.format("%s%s", mCacheCategoryPath, mFileName);

					// While a download runs, this click is ignored, so no second task or progress
					// dialog starts.
					if (!mIsWorking)
					{
						startDownloadProcess(url, cachePath, SET_AS_WALLPAPER_YES);
					}

				}
				break;

			case R.id.imageViewRefreshImagePreview:
				{
					String url = String.format("http://wallpaper.goodfon.ru/wallpaper/previews-middle/%s.jpg",
							mFileName);
					Logger.i(TAG, String.format("Image Middle Preview URL is: %s", url));

					String cachePath = String.format("%s%s", mCacheCategoryPath, mFileName);
					
					
					// Refresh goes through the same cache check, so it downloads only when the
					// cached file is missing or does not decode.
					startDownloadProcess(url, cachePath, SET_AS_WALLPAPER_NO);
					
				}
				break;
		}
	}

	/**
	 * Async task for downloading image preview from server, caching it
	 * and displaying it on the screen.
	 * 
	 */

	class DownloadImage extends AsyncTask<String, Integer, Bitmap>
	{

		/**
		 * Indicator about we just want view a bitmap or bitmap should be set as wallpaper
		 */
		private String mIndicator = null;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// This is set on the UI thread before doInBackground starts, so clicks that check
			// mIsWorking see it at once.
			mIsWorking = true;
			mProgressDialog = new ProgressDialog(ImagePreviewActivity.this);
			mProgressDialog.setMessage(getString(R.string.downloading_image_preview));
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The dialog can't be cancelled, so its Stop button is the only way to end the
			// download from the dialog.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.stop), new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// This refers to the running task because startDownloadProcess assigns
					// mDownloadAsync before calling execute.
					mDownloadAsync.cancel(true);
				}
			});
			mProgressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			String imageURL = params[0];
			String savePath = params[1];
			mIndicator = params[2];

			Logger.i(TAG, String.format("Download URL is: %s. Save path is: %s", imageURL, savePath));

			AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			InputStream input = null;
			OutputStream output = null;
			// Set once the whole file is in the cache. A file left short by a cancel or an error is
			// deleted in the finally block, so it is never shown or set as the wallpaper.
			boolean isSaved = false;

			try
			{
				HttpGet getRequest = new HttpGet(imageURL);

				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK)
				{
					Logger.e(TAG, "Error " + statusCode + " while retrieving bitmap from " + imageURL);
					return null;
				}

				final HttpEntity entity = response.getEntity();

				final long lenghtOfFile = entity.getContentLength();

				Logger.i(TAG, String.format("File length is: %d bytes", lenghtOfFile));

				// Without a declared length the percentage cannot be computed. The download is
				// dropped, and onPostExecute gets null.
				if (lenghtOfFile == -1)
				{
					return null;
				}

				input = entity.getContent();
				output = new FileOutputStream(savePath);

				// Buffer for copying downloaded data into the cache file
				byte data[] = new byte[1024];
				long total = 0;
				int count;

				while ((count = input.read(data)) != -1)
				{
					total += count;
					// Progress is a percentage of the declared Content-Length. For example, 51200
					// of 204800 bytes gives 51200 * 100 / 204800 = 25. The sum stays in long, so
					// total * 100 does not overflow an int on large files.
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);

					// Cancellation is checked only after each chunk is written. The bytes already
					// written are deleted in the finally block.
					if (isCancelled())
					{
						Logger.w(TAG, "Process was terminated by user.");
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, which
						// resets the busy flag too.
						mIsWorking = false;
						return null;
					}
				}

				output.flush();
				output.close();
				isSaved = true;

				// If everything worked correctly the file should already be created.
				// We can try to decode file from cache and return bitmap
				File cachedImageFile = new File(savePath);

				if (cachedImageFile.exists())
				{
					Logger.i(TAG, "Cached file exists.");

					// Decode cached file and return bitmap
					return BitmapFactory.decodeFile(savePath);
				}

			}
			catch (Exception ex)
			{
				Logger.e(TAG, "Exception", ex);
			}
			finally
			{
				// The client goes first: it drops the connection, so closing an input that was not
				// read to its end does not wait for the rest. Closing the output again does nothing.
				client.close();
				try
				{
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				}
				catch (Exception ex)
				{
					Logger.e(TAG, "Exception", ex);
				}
				if (output != null && !isSaved)
					new File(savePath).delete();
			}

			return null;
		}

		@Override
		protected void onCancelled()
		{
			// A task cancelled while connecting, between chunks or after the last one ends here,
			// not in onPostExecute.
			mIsWorking = false;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			mProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bm)
		{
			if (bm != null)
			{
				mImageViewPreview.setImageBitmap(bm);


				// mIndicator was set in doInBackground. AsyncTask runs onPostExecute after it, so
				// the value is present here.
				if (mIndicator.equals(SET_AS_WALLPAPER_YES))
				{
					// The path is rebuilt from the fields, the same way onCreate and onClick build
					// the cache path passed to the task.
					showCropActivity(String.format("%s%s", mCacheCategoryPath, mFileName));
				}
			}

			mIsWorking = false;

			if (mProgressDialog != null)
			{
				try
				{

					mProgressDialog.dismiss();
				}
				catch (Exception e)
				{

				}

				mProgressDialog = null;
			}

		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		// Clears the fixed orientation requested in onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		switch (newConfig.orientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:

				if ((admob_layout != null) && (admob_layout.getVisibility() != View.VISIBLE))
					admob_layout.setVisibility(View.VISIBLE);

				if ((set_wallpaper_button != null) && (set_wallpaper_button.getVisibility() != View.VISIBLE))
					set_wallpaper_button.setVisibility(View.VISIBLE);

				if ((refresh_button != null) && (refresh_button.getVisibility() != View.VISIBLE))
					refresh_button.setVisibility(View.VISIBLE);

				if ((bottom_panel_view != null) && (bottom_panel_view.getVisibility() != View.VISIBLE))
					bottom_panel_view.setVisibility(View.VISIBLE);

				mImageViewPreviewInfoPanel.setVisibility(View.VISIBLE);
				mTextViewPreviewInformation.setVisibility(View.VISIBLE);

				mImageViewPreview.getLayoutParams().width = width;
				// Portrait keeps 120 px of display height free for the views made visible above.
				// For example, a 480x800 display gives a 480x680 preview.
				mImageViewPreview.getLayoutParams().height = height - 120;

				break;

			case Configuration.ORIENTATION_LANDSCAPE:

				if ((admob_layout != null) && (admob_layout.getVisibility() != View.GONE))
					admob_layout.setVisibility(View.GONE);

				if ((set_wallpaper_button != null) && (set_wallpaper_button.getVisibility() != View.GONE))
					set_wallpaper_button.setVisibility(View.GONE);

				if ((refresh_button != null) && (refresh_button.getVisibility() != View.GONE))
					refresh_button.setVisibility(View.GONE);

				if ((bottom_panel_view != null) && (bottom_panel_view.getVisibility() != View.GONE))
					bottom_panel_view.setVisibility(View.GONE);

				mImageViewPreviewInfoPanel.setVisibility(View.GONE);
				mTextViewPreviewInformation.setVisibility(View.GONE);

				mImageViewPreview.getLayoutParams().width = width;
				// Landscape hides the panels and the ad, so the preview fills the whole display.
				mImageViewPreview.getLayoutParams().height = height;

				break;

		}
		super.onConfigurationChanged(newConfig);
	}



	/**
	 * Override onActivityResult method from Activity class
	 * 
	 * @param requestCode Integer value that determines which activity returns result
	 * @param resultCode Integer code that returned by inner activity, e.g. ok, cancel etc.
	 * @param data Result intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case CROPPED_IMAGE:
					// Reads the bitmap returned in the "data" extra, which showCropActivity asks
					// for with "return-data" set to true.
					Bitmap cropedImage = data.getExtras().getParcelable("data");
					setWallpaper(cropedImage);
					break;

				default:
					break;
			}
		}
	}


	/**
	 * Set cropped image as wallpaper and show information to user
	 * 
	 * @param bitmap Cropped bitmap
	 */
	@Override
	public void setWallpaper(Bitmap bitmap)
	{
		String message = getString(R.string.wallpaper_changed_success);
		String title = getString(R.string.success);
		WallpaperManager wm = WallpaperManager.getInstance(this);

		// Trying to set wallpaper and show information about process
		try
		{
			// Any failure switches the dialog to the failure strings. The dialog is shown in both
			// cases.
			wm.setBitmap(bitmap);
		}
		catch (Exception e)
		{
			message = getString(R.string.wallpaper_changed_failed);
			title = getString(R.string.error);
		}

		Dialogs.showNotificationDialog(this, title, message);
	}

	/**
	 * Show crop activity where user can crop bitmap before setting it as wallpaper
	 * 
	 * @param aPath Path to original bitmap in cache
	 */
	public void showCropActivity(String aPath)
	{
		final String path = aPath;
		final Uri uri = Uri.parse(String.format("file://%s", path));

		// Create new intent for a crop activity in which user can crop
		// bitmap as he understand
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		// Find out does current android implementation contain crop
		// activity
		final List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

		// If not, just set image as wallpaper
		if (list.size() == 0)
		{
			Bitmap bitmap = BitmapFactory.decodeFile(path);

			if (bitmap != null)
			{
				setWallpaper(bitmap);
			}
		}
		else
		{

			Dialogs.showConfirmationDialog(this,
					getString(R.string.choose_region_title),
					getString(R.string.choose_region_message),
					new Callable<Void>()
					{

						@Override
						public Void call() throws Exception
						{
							intent.setData(uri);
							intent.putExtra("outputX", 0);
							intent.putExtra("outputY", 0);
							// Asks the crop activity to return the bitmap in the result intent,
							// where onActivityResult reads it.
							intent.putExtra("return-data", true);

							Intent i = new Intent(intent);
							// The first activity from the query is set as an explicit component,
							// so no chooser is shown.
							ResolveInfo res = list.get(0);
							i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
							startActivityForResult(i, CROPPED_IMAGE);
							return null;
						}
					}, new Callable<Void>()
					{

						@Override
						public Void call() throws Exception
						{
							Bitmap bitmap = BitmapFactory.decodeFile(path);

							if (bitmap != null)
							{
								setWallpaper(bitmap);
							}
							return null;
						}
					});

		}

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (adView != null)
			adView.destroy();

		// These are cleared after the ad is destroyed. onConfigurationChanged null-checks them.
		admob_layout = null;

		set_wallpaper_button = null;
		refresh_button = null;
		bottom_panel_view = null;

	}

}
