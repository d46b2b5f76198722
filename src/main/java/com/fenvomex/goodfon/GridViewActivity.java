package com.fenvomex.goodfon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Activity to show list of images previews in requested category.
 */
public class GridViewActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Macro which defines tag to be used in Log messages.
	 */
	private static final String TAG = GridViewActivity.class.getSimpleName();
	
	/**
	 * Macro which defines should debug Log messages be shown.
	 */
	private static final Boolean DEBUG = true;
	
	/**
	 * This constant defines key which is used to get the name of the image to preview.
	 */
	public static final String FILENAME = "filename";
	
	/**
	 * This constant defines key which is used to get the path to the category where retrieved image could be found.
	 */
	public static final String CATEGORY_PATH = "category_path";
	
	/**
	 * This enumeration defines what could be returned as task result. 
	 */
	private enum DownloadResult 
	{ 
		/**
		 * Process was forced to be stopped by the user.
		 */
		StopedByUser, 
		
		/**
		 * Task execution was completed successfully.
		 */
		Success, 
		
		/**
		 * Task execution was completed with error.
		 */
		Error,
		
		/**
		 * Task execution timed out because of the connection timeout.
		 */
		TimeOut,
	};
	
	/**
	 * Ad view which is used to show advertisements within this Activity.
	 */
	private AdView adView;

	/**
	 * Instance of the class which downloads previews of images from web.
	 */
	private DownloadWebpage mDownloadManager = null;
	
	/**
	 * Image view item which is used to refresh the current page.
	 */
	private ImageView mImageViewRefreshCurrentPage = null;
	
	/**
	 * Image view item which is used to go to the next (new) page.
	 */
	private ImageView mImageViewGoToNextPage = null;
	
	/**
	 * Image view item which is used to go to the previous (old) page.
	 */
	private ImageView mImageViewGoToPreviousPage = null;
	
	/**
	 * Text view item which represents UI for the name of the category.
	 */
	private TextView mTextViewCategoryTitle = null;
	
	/**
	 * Text view item which represents UI for the count of the pages available in selected category.
	 */
	private TextView mTextViewPagesInCategory = null;
	
	/**
	 * Grid View item which is used to show list of image previews.
	 */
	private GridView mGridView = null;
	
	/**
	 * List of downloaded previews which is used as data source for the Grid View item.
	 */
	private List<BitmapInfo> mPreviewImagesList = new ArrayList<BitmapInfo>();
	
	/**
	 * Adapter which is used by Grid View to show the list of the images.
	 */
	private PreviewImageAdapter mPreviewImageAdapter = null;
	
	/**
	 * This variable stores total count of pages which are available for the selected category.
	 */
	private int mTotalPagesCount = 0;
	
	/**
	 * This variable stores the index of currently loaded page.
	 */
	private int mCurrentPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_view_activity);
		
		this.mImageViewRefreshCurrentPage = (ImageView)this.findViewById(R.id.imageViewRefreshCurrentPage);
		this.mImageViewRefreshCurrentPage.setOnClickListener(this);
		
		this.mImageViewGoToNextPage = (ImageView)this.findViewById(R.id.imageViewGoToNextPage);
		this.mImageViewGoToNextPage.setOnClickListener(this);
		
		this.mImageViewGoToPreviousPage = (ImageView)this.findViewById(R.id.imageViewGoToPreviousPage);
		this.mImageViewGoToPreviousPage.setOnClickListener(this);
		// Page numbering starts at 1, so there is no previous page on entry.
		this.mImageViewGoToPreviousPage.setEnabled(false);
		
		this.mGridView = (GridView)this.findViewById(R.id.gridViewImages); 
		this.mGridView.setOnItemLongClickListener(this);
		this.mPreviewImageAdapter = new PreviewImageAdapter(this, this.mPreviewImagesList);
		this.mGridView.setAdapter(this.mPreviewImageAdapter);
		this.mGridView.setOnItemClickListener(this);
		
		Intent intent = this.getIntent();
		final String categoryName = intent.getStringExtra(NiceWallActivity.CATEGORY_NAME);
		final String categoryUrl = intent.getStringExtra(NiceWallActivity.CATEGORY_URL);
		Logger.i(TAG, String.format("Category name is: %s, url is: %s", categoryName, categoryUrl));
		
		this.mTextViewCategoryTitle = (TextView)this.findViewById(R.id.textViewCategoryTitle);
		this.mTextViewCategoryTitle.setText(categoryName);
		
		Typeface font = Typeface.createFromAsset(this.getAssets(), "SketchRockwell-Bold.ttf");
		this.mTextViewCategoryTitle.setTypeface(font);
		
		this.mTextViewPagesInCategory = (TextView)this.findViewById(R.id.textViewPagesInCategory);
		this.mTextViewPagesInCategory.setText("");
		this.mTextViewPagesInCategory.setTypeface(font);

		//This part is used to lunch ads if INTERNET is available on device.
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.admob_layout);

		if (Utils.isInternetAvailable(this))
		{
			this.adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_publisher_id));
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);
			adView.loadAd(new AdRequest());
		}
		else
		{
			layout.setVisibility(View.GONE);
		}
		
		// The first load uses the category URL unchanged rather than an index page.
		this.updatePage(categoryUrl, categoryName);
	}
	
	/**
	 * This method is used to update content of the current page.
	 * @param aCategoryUrl URL to the category page.
	 * @param aCategoryName Name of the category to be opened.
	 * @return Returns true if update process was started; otherwise false will be returned.
	 */
	private boolean updatePage(String aCategoryUrl, String aCategoryName)
	{
		boolean result = true;
		
		//Clear list of banner images before new page load to avoid duplication of the elements.
		if(this.mPreviewImagesList != null)
		{
			// The list is emptied first because the task appends to it. Without this, reloading a
			// page would add every preview a second time.
			this.mPreviewImagesList.clear();
		}
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String cachedPath = sharedPrefs.getString(SettingsActivity.CACHED_DATA_PATH, null); 
		Logger.i(TAG, String.format("Cached data path: %s", cachedPath));
		
		// This must hold an integer from 0 to 100. It is later parsed with Integer.parseInt and
		// passed to Bitmap.compress as the JPEG quality.
		String qualityVal = sharedPrefs.getString(SettingsActivity.CACHED_IMAGES_QUALITY, "100");
		Logger.i(TAG, String.format("Cached Image Quality is %s", qualityVal));
		
		if(cachedPath != null)
		{
			//Update cached path with category name
			cachedPath = String.format("%s%s", cachedPath, aCategoryName);
			File file = new File(cachedPath);
			if (!file.exists())
			{
				file.mkdirs();
			}
			this.mDownloadManager = new DownloadWebpage();
			this.mDownloadManager.execute(aCategoryUrl, aCategoryName, cachedPath, qualityVal);
		}
		else
		{
			// No download starts without a cache path. The list has already been cleared at this
			// point, so the grid ends up empty.
			result = false;
		}
		
		return result;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The page download ends with the screen: its dialog would outlive the window, and its
		// results would reach the fields cleared below.
		if(this.mDownloadManager != null)
		{
			this.mDownloadManager.cancel(true);
			if(this.mDownloadManager.mProgressDialog != null)
			{
				this.mDownloadManager.mProgressDialog.dismiss();
			}
		}
		this.mGridView = null;
		if(this.mPreviewImagesList != null)
		{
			this.mPreviewImagesList.clear();
			this.mPreviewImagesList = null;
		}
		this.mPreviewImageAdapter = null;
		this.mImageViewRefreshCurrentPage = null;
		this.mImageViewGoToNextPage = null;
		this.mImageViewGoToPreviousPage = null;
		this.mTextViewCategoryTitle = null;
	}
	
	@Override
	public void onClick(View view)
	{
		// Clicks do nothing while offline, apart from the settings dialog.
		if(this.checkInternetConnection() != false)
		{
			final Intent intent = this.getIntent();
			final String categoryName = intent.getStringExtra(NiceWallActivity.CATEGORY_NAME);
			final String categoryUrl = intent.getStringExtra(NiceWallActivity.CATEGORY_URL);
			Logger.i(TAG, String.format("Category name is: %s, url is: %s", categoryName, categoryUrl));
			
			switch(view.getId())
			{
				case R.id.imageViewRefreshCurrentPage:
				{
					// Later pages are addressed by appending "index-N.html" to the category URL.
					// For page 3, ".../nature/" becomes ".../nature/index-3.html".
					this.updatePage(String.format("%sindex-%d.html", categoryUrl, this.mCurrentPageIndex), categoryName);
					break;
				}
				case R.id.imageViewGoToNextPage:
				{
					++this.mCurrentPageIndex;
					Logger.i(TAG, String.format("Current Page Index is: %s", this.mCurrentPageIndex));
					
					this.mImageViewGoToPreviousPage.setEnabled(true);
					// If the page count was never found, the total stays 0. The first click on
					// next then disables the button: 2 >= 0.
					if(this.mCurrentPageIndex >= this.mTotalPagesCount)
					{
						this.mImageViewGoToNextPage.setEnabled(false);
					}
					this.updatePage(String.format("%sindex-%d.html", categoryUrl, this.mCurrentPageIndex), categoryName);
					break;
				}
				case R.id.imageViewGoToPreviousPage:
				{
					--this.mCurrentPageIndex;
					Logger.i(TAG, String.format("Current Page Index is: %s", this.mCurrentPageIndex));
					
					this.mImageViewGoToNextPage.setEnabled(true);
					if(this.mCurrentPageIndex <= 1)
					{
						this.mImageViewGoToPreviousPage.setEnabled(false);
					}
					this.updatePage(String.format("%sindex-%d.html", categoryUrl, this.mCurrentPageIndex), categoryName);
					break;
				}
				default:
				{
					//Do nothing;
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int pos, long id)
	{
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	/**
	 * This method checks if internet connection is available, and if not - shows message and propose to configure connection.
	 * @return Returns TRUE if internet connection is available, otherwise FALSE.
	 */
	private boolean checkInternetConnection()
	{
		boolean result = true;
		
		if(Utils.isInternetAvailable(this) == false)
		{
	    	Dialogs.showNetworkSettingsDialog(this, 
	    									  this.getString(R.string.warning), 
	    									  this.getString(R.string.no_internet_connection), 
	    									  new Callable<Void>() 
	    									  { 
    											@Override 
    											public Void call() throws Exception 
    											{ 
    												// The retry re-runs the check, which shows the
    												// dialog again if the device is still offline.
    												checkInternetConnection();
    												return null;
    											}
	    									  });
	    	result = false;
		}
		else
		{
			//Do nothing
		}
		return result;
	}
	
	/**
	 * This method is called once user clicks on item.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) 
	{
		if(this.checkInternetConnection())
		{
			// The position indexes the same list the adapter is built on, so grid positions match
			// entries in it.
			BitmapInfo bi = this.mPreviewImagesList.get(pos);
			if(bi != null)
			{
	    	    //Getting image large version to see it
	    	    Intent intent = new Intent(this, ImagePreviewActivity.class);
	    	    intent.putExtra(FILENAME, bi.getName());
	    	    // The preview screen appends the file name to this path, so it ends with a separator.
	    	    intent.putExtra(CATEGORY_PATH, bi.getCategoryPath() + File.separator);
	    	    
	    	    this.startActivity(intent);
			}
		}
	}
	
	/**
	 * This class allows to download Preview Bitmaps in asynchronous manner.
	 */
	class DownloadWebpage extends AsyncTask<String, String, DownloadResult>
	{
		/**
		 * Progress dialog which is used to indicate that process is in work.
		 */
		ProgressDialog mProgressDialog = null;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			this.mProgressDialog = new ProgressDialog(GridViewActivity.this);
			this.mProgressDialog.setMessage(GridViewActivity.this.getString(R.string.downloading_grid_images));
			this.mProgressDialog.setIndeterminate(true);
			// The back key cannot dismiss the dialog. The Stop button is the only way to end the
			// task early.
			this.mProgressDialog.setCancelable(false);
			this.mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, GridViewActivity.this.getString(R.string.stop), new DialogInterface.OnClickListener() 
			   {
				     @Override
				     public void onClick(DialogInterface dialog, int which) 
				     {
				    	 // The worker sees the cancellation at its next isCancelled check.
				    	 GridViewActivity.this.mDownloadManager.cancel(true);
				     }
			   }); 
			this.mProgressDialog.show();
		}
		
		@Override
		protected void onProgressUpdate(String... message)
		{
	    	try
	    	{
	    		String messageText = message[0];
	    		if(this.mProgressDialog != null)
	    		{
	    			if(messageText != null)
	    			{
	    				this.mProgressDialog.setMessage(messageText);
	    			}
	    		}
	    		
	    		// These null checks matter because onDestroy clears these fields while the task
	    		// may still be running.
	    		if(GridViewActivity.this.mTextViewPagesInCategory != null)
	    		{
	    			// The total is refreshed on every update because doInBackground sets
	    			// mTotalPagesCount before any preview is published.
	    			String text = String.format("%s %d/%d", GridViewActivity.this.getString(R.string.total_pages_count), GridViewActivity.this.mCurrentPageIndex, GridViewActivity.this.mTotalPagesCount);
	    			GridViewActivity.this.mTextViewPagesInCategory.setText(text);
	    		}
	    		
	    		if(GridViewActivity.this.mPreviewImageAdapter != null)
	    		{
	    			// Previews are appended on the UI thread as the worker hands them on. The grid
	    			// only shows them after this notify or the one in onPostExecute.
	    			GridViewActivity.this.mPreviewImageAdapter.notifyDataSetChanged();
	    		}
	    	}
	    	catch(Exception error)
	    	{
			    Logger.e(TAG, String.format("Excetion onProgressUpdate: %s", error.getMessage()));
	    	}
		}
		
		@Override
		protected void onPostExecute(DownloadResult result)
		{
			if(this.mProgressDialog != null)
			{
				this.mProgressDialog.dismiss();
				this.mProgressDialog = null;
			}
			
			GridViewActivity.this.mPreviewImageAdapter.notifyDataSetChanged();

			// Success and StopedByUser show no dialog.
			switch(result)
			{
				case Error:
				{
			    	Dialogs.showNotificationDialog(GridViewActivity.this, 
							GridViewActivity.this.getString(R.string.error), 
							GridViewActivity.this.getString(R.string.failed_while_downloading_message));
			    	break;
				}
				case TimeOut:
				{
			    	Dialogs.showNotificationDialog(GridViewActivity.this, 
							GridViewActivity.this.getString(R.string.connection_timed_out), 
							GridViewActivity.this.getString(R.string.connection_timed_out_message));
			    	break;
				}
			}
	    }
		
		/**
		 * The parameters are, in order: the page URL, the category name, the cache folder and the
		 * JPEG quality as text.
		 */
		@Override
		protected DownloadResult doInBackground(String... params)
	    {
			String categoryUrl = params[0];
			String categoryName = params[1]; 
			String categoryPath = params[2];
			String imageQuality = params[3];
			
			Logger.i(TAG, String.format("Url is: %s\nName is: %s\nPath is: %s\nQuality is: %s", categoryUrl, categoryName, categoryPath, imageQuality));
			
	        try
	        {
	            URL url = new URL(categoryUrl);
	            URLConnection ucon = url.openConnection();
	            // The connect and read timeouts are 5000 ms each. When one expires, a
	            // SocketTimeoutException is reported as TimeOut.
	            ucon.setConnectTimeout(5000);
	            ucon.setReadTimeout(5000);
	            ucon.connect();
	            InputStream is = new BufferedInputStream(ucon.getInputStream());
	            StringBuilder sb = new StringBuilder();
	            try
	            {
	                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	                String line = null;
	                while ((line = reader.readLine()) != null)
	                {
	                    // readLine drops line breaks, so the page is joined into a single line
	                    // before the regexes run.
	                    sb.append(line);
	                }
	            }
	            finally
	            {
	                is.close();
	            }
	            String webpageContext = sb.toString();
	            
	            //Get pages count
	            int totalPagesCount = this.getTotalCategoryPagesCount(webpageContext);
	            // A result of -1 means no count was found. In that case the total from the
	            // previous page load is kept.
	            if(totalPagesCount != -1)
	            {
	            	mTotalPagesCount = totalPagesCount;
	            }
	            
	            //Download images
	    		List<String> previewUrlsList = GetImagePreviewUrlsList(webpageContext);
	    		int totalPreviesCountInList = previewUrlsList.size();
	    		int currentPreviewIndex = 0;
	    		
	    		for(String previewUrl : previewUrlsList)
	    		{
	    			Logger.i(TAG, String.format("Image preview URL is: %s", previewUrl));
	    			
	    			// Progress is published before this item is handled. The first preview
	    			// therefore shows (0/N), and the text counts previews finished so far.
	    			this.publishProgress(String.format("%s (%d/%d)", GridViewActivity.this.getString(R.string.downloading_preview), currentPreviewIndex, totalPreviesCountInList)); 
	    			if(this.isCancelled())
	    			{
	    				Logger.w(TAG, "Process was terminated by user.");
	    				return DownloadResult.StopedByUser;
	    			}
	    			
	    			String filename = this.getFileName(previewUrl);
	    			Logger.i(TAG, String.format("Filename is: %s", filename));
	    			
	    			if(filename != null)
	    			{
	    				String cachedImagePath = String.format("%s/%s", categoryPath, filename);
	    				Logger.i(TAG, String.format("Cached image path is: %s", cachedImagePath));
	    				
	    				File cachedFile = new File(cachedImagePath);
	    				if(cachedFile.exists())
	    				{
	    					Logger.i(TAG, "Cached file exists.");
	    					Bitmap bitmap = BitmapFactory.decodeFile(cachedImagePath);
	    					// The "-sm" marker is stripped again for the name handed to the
	    					// preview screen, so "abc-sm" is passed as "abc".
	    					this.addPreview(new BitmapInfo(bitmap, filename.replace("-sm", ""), categoryPath));
	    					// The cached branch counts itself and continues, skipping the
	    					// increment at the end of the loop. This way each preview is counted
	    					// exactly once.
	    					++currentPreviewIndex;
	    					continue;					
	    				}
	    				
	    				//Cached file doesn't exists, so we need to download it from the server.
	    	        	Bitmap bitmap = DownloadBitmap(previewUrl);
	    	        	if(bitmap != null)
	    	        	{
	    	        		//Saving bitmap to cached folder
	    		        	this.SaveBitmap(bitmap, new File(categoryPath, filename), Integer.parseInt(imageQuality));
	    		        	this.addPreview(new BitmapInfo(bitmap, filename.replace("-sm", ""), categoryPath));
	    	        	}
	    	        	
	                	// Checked again after a download because fetching one bitmap can take
	                	// long. The next check would otherwise only come at the top of the
	                	// following item.
	                	if(this.isCancelled())
	                	{
	    	    			Logger.w(TAG, "Process was terminated by user.");
	                		return DownloadResult.StopedByUser;
	                	}
	    			}
	    			else
	    			{
	    				//Do nothing. Skip this image.
	    			}

					// Previews that are skipped, fail to download or fail to decode still advance
					// the counter.
					++currentPreviewIndex;
	    		}
	    	    
	        }
	        catch(SocketTimeoutException ste)
	        {
	            return DownloadResult.TimeOut;
	        }
	        catch (MalformedURLException e)
	        {
	            return DownloadResult.Error;
	        }
	        catch (IOException e)
	        {
	            return DownloadResult.Error;
	        }
	        
	        return DownloadResult.Success;
	    }
		
		/**
		 * This method is used to get total category pages count from web page context.
		 * @param aContext Context of the web page to be searched.
		 * @return Returns total category pages count from the web page context.
		 */
		private int getTotalCategoryPagesCount(String aContext)
		{
			int result = -1;
			Pattern pattern = Pattern.compile("<div>(.*?)</div>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher matcher = pattern.matcher(aContext);
			List<String> divList = new ArrayList<String>();
			
			while (matcher.find())
			{
				String divValue = matcher.group(1);
				Logger.i(TAG, String.format("<div>%s</div>", divValue));
				
				// Only plain spaces are removed, after trimming, so "1 024" parses as 1024. Tabs
				// or other characters inside the block still make parsing fail.
				divList.add(divValue.trim().replace(" ", ""));
			}
			
			// Only a page with exactly two div blocks yields a count. The smaller of the two
			// parsed numbers is kept, so " 12 " and "3 4" become 12 and 34, and the result is 12.
			// Any other number of blocks, or text that does not parse, leaves -1.
			if(divList.size() == 2)
			{
				try
				{
					int itemFrom = Integer.parseInt(divList.get(0));
					int itemTo = Integer.parseInt(divList.get(1));
					if(itemFrom > itemTo)
					{
						result = itemTo;
					}
					else
					{
						result = itemFrom;
					}
				}
				catch(Exception ex)
				{
					Logger.e(TAG, "Can't get Pages count.", ex);
				}
			}
			
			return result;
		}
		
		/**
		 * This method allows to get name of file from URL 
		 * @param aUrl URL to proccess.
		 * @return Returns File Name obtained from the URL or NULL.
		 */
		private String getFileName(String aUrl)
		{
			// The result stays null for a null or empty URL, and the caller then skips that
			// preview.
			String result = null;
			
			if((aUrl != null) && (aUrl.length() != 0))
			{
				String[] splitedUrl = aUrl.split("/");
				if((splitedUrl != null) && (splitedUrl.length != 0))
				{
					String filename = splitedUrl[splitedUrl.length - 1];
					if((filename != null) && (filename.length() != 0))
					{
						// The last path segment becomes the cache file name. "-n" is swapped for
						// "-sm" and ".jpg" is dropped, so "abc-n.jpg" becomes "abc-sm". Both
						// replacements act on every occurrence in the segment.
						result = filename.replace("-n", "-sm");
						result = result.replace(".jpg", "");
					}
					else
					{
						Logger.e(TAG, "Filename is null or empty.");
					}
				}
				else
				{
					Logger.e(TAG, "Can't split URL to get filename from it.");
				}
			}
			else
			{
				Logger.e(TAG, "Can't get file name from URL as URL is null or empty.");
			}
			
			return result;
		}

		private List<String> GetImagePreviewUrlsList(String aContext)
		{
            // This captures the src value of each img tag, whether quoted with single or double
            // quotes.
            Pattern pattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
            final List<String> tmpList = new ArrayList<String>();

            Matcher matcher = pattern.matcher(aContext);
            while (matcher.find())
            {
                String imagePreviewUrl = matcher.group(1);
                //Skipping images which are not previews on landing page
                //or are not in JPG format
                if(imagePreviewUrl.startsWith("http://wallpaper.goodfon.com/wallpaper/previews") &&
                   imagePreviewUrl.endsWith(".jpg"))
                {
                    tmpList.add(imagePreviewUrl);
                }
            }
            return tmpList;
		}
		
		/**
		 * This method adds a preview to the grid's list on the UI thread, where the adapter reads
		 * the list. After onDestroy the list is gone and the preview is dropped.
		 * @param aPreview Preview to be shown in the grid.
		 */
		private void addPreview(final BitmapInfo aPreview)
		{
			GridViewActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(GridViewActivity.this.mPreviewImagesList != null)
					{
						GridViewActivity.this.mPreviewImagesList.add(aPreview);
					}
				}
			});
		}
		
		/**
		 * This method allows to save specified bitmap to the file.
		 * @param aBitmap Bitmap to be written to the file.
		 * @param aFile File which should contain new bitmap data.
		 * @param aQuality Quality of the bitmap to be saved.
		 * @return Returns true if bitmap contents were successfully saved; otherwise false will be returned.
		 */
		private boolean SaveBitmap(Bitmap aBitmap, File aFile, int aQuality)
		{
			boolean result = false;
			
    		if(aFile == null)
    		{
    			if(DEBUG) Log.e(TAG, "aFile is null!");
    		}
    		else if(aBitmap == null)
    		{
    			if(DEBUG) Log.e(TAG, "aBitmap is null!");
    		}
    		else
    		{
    	    	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    	    	// The bitmap is compressed into memory first, so a failed compress leaves no file
    	    	// behind.
    	    	boolean isCompressed = aBitmap.compress(Bitmap.CompressFormat.JPEG, aQuality, bytes);
    	    	if(isCompressed == false)
    	    	{
    	    		if(DEBUG) Log.e(TAG, "Can't compress bitmap!");
    	    	}
    	    	else
    	    	{
		            try
		            {
		                // createNewFile returns false when the file already exists.
		                // FileOutputStream then overwrites it anyway.
		                aFile.createNewFile();
		                FileOutputStream fo = new FileOutputStream(aFile);
		                try
		                {
		                    fo.write(bytes.toByteArray());
		                }
		                finally
		                {
		                    fo.close();
		                }
		                result = true;
		            }
		            catch (IOException e)
		            {
		                if(DEBUG) Log.e(TAG, "Can't write image data to the file", e);
		            }    	    		
    	    	}
    		}
            
            return result;
		}
		
		/**
		 * This method allows to download Bitmap data from the URL.
		 * @param aUrl URL from where bitmap should be downloaded.
		 * @return Returns Bitmap downloaded from remote source or NULL if Bitmap can't be downloaded.
		 */
		private Bitmap DownloadBitmap(String aUrl)
		{
			if(DEBUG) Log.i(TAG, String.format("Download bitmap START TIME: %d", System.currentTimeMillis()));
			
		    // Each bitmap gets its own client, which is closed in the finally block below.
		    AndroidHttpClient client = AndroidHttpClient.newInstance("Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)");
		    HttpGet getRequest = new HttpGet(aUrl);
		    
		    try
		    {
		        HttpResponse response = client.execute(getRequest);
		        final int statusCode = response.getStatusLine().getStatusCode(); 
				// Any status other than 200 yields null, and the caller then skips this preview.
				if (statusCode != HttpStatus.SC_OK) 
				{
		            if(DEBUG) Log.e(TAG, "Error " + statusCode + " while retrieving bitmap from " + aUrl);
		            return null;
		        }
		        
		        final HttpEntity entity = response.getEntity();
		        if (entity != null) 
		        {
		            InputStream inputStream = null;
		            try 
		            {
		                inputStream = entity.getContent(); 
		                // decodeStream returns null for data it cannot decode.
		                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		                if(DEBUG) Log.i(TAG, String.format("Download bitmap END TIME: %d", System.currentTimeMillis()));
		                return bitmap;
		            }
		            finally 
		            {
		                if (inputStream != null) 
		                {
		                    inputStream.close();  
		                }
		                // The entity is consumed after closing the stream so its connection is
		                // released.
		                entity.consumeContent();
		            }
		        }
		    }
		    catch (IOException e)
		    {
	            if(DEBUG) Log.e(TAG, "Error while retrieving bitmap from " + aUrl, e);
		        // On an I/O error the request is aborted before the client is closed.
		        getRequest.abort();
		    }
		    finally
		    {
		        if (client != null) 
		        {
		            client.close();
		        }
		    }
		    
		    if(DEBUG) Log.i(TAG, String.format("Download bitmap END TIME: %d", System.currentTimeMillis()));
		    return null;
		}
	}
}
