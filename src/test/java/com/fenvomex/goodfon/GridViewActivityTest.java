/*
 * Robolectric tests of the category grid against a local HTTP server from Site.start. setUp mounts
 * external storage and then launches NiceWallActivity, which puts the cache under mCache on that
 * storage. tap clicks a category row in the launcher and returns the intent it started. open
 * builds a GridViewActivity from that intent and hands its mDownloadManager task to Site.finish.
 * The tests cover paging, the preview cache, cancelling on destroy, a timeout, a missing category
 * and offline taps.
 */
package com.fenvomex.goodfon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvomex.goodfon.CatalogItem.Category;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GridViewActivityTest {

	/**
	 * A fresh server for each test, stopped in tearDown with no delay.
	 */
	private HttpServer mSite;
	private NiceWallActivity mLauncher;
	/**
	 * Root of the cache the grid writes into, with one folder per category such as Nature/.
	 */
	private String mCache;

	@Before
	public void setUp() throws Exception
	{
		mSite = Site.start();
		// Must come before the launcher starts, because the first start picks the cache folder
		// from the storage state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mLauncher = Robolectric.buildActivity(NiceWallActivity.class).setup().get();
		mCache = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GoodFon/CachedData/";
	}

	@After
	public void tearDown()
	{
		mSite.stop(0);
	}

	private Intent tap(Category aCategory)
	{
		ListView list = (ListView) mLauncher.findViewById(R.id.listViewCatalog);
		// Both position and id are the enum ordinal, which matches the launcher's row order.
		list.performItemClick(null, aCategory.ordinal(), aCategory.ordinal());
		// Idles the main looper so anything the click posted runs before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the launcher started nothing, as it does offline.
		return shadowOf(mLauncher).getNextStartedActivity();
	}

	private GridViewActivity open(Category aCategory) throws Exception
	{
		GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class, tap(aCategory)).setup().get();
		// The checks that follow expect the first page to be shown once Site.finish returns.
		Site.finish(grid, "mDownloadManager");
		return grid;
	}

	private static String pages(GridViewActivity aGrid)
	{
		return ((TextView) aGrid.findViewById(R.id.textViewPagesInCategory)).getText().toString();
	}

	private static GridView images(GridViewActivity aGrid)
	{
		return (GridView) aGrid.findViewById(R.id.gridViewImages);
	}

	@Test
	public void tapOnACategoryShowsItsFirstPageAndCachesThePreviews() throws Exception
	{
		Intent intent = tap(Category.Nature);
		assertEquals("Nature", intent.getStringExtra(NiceWallActivity.CATEGORY_NAME));
		assertEquals("http://www.goodfon.com/catalog/nature/", intent.getStringExtra(NiceWallActivity.CATEGORY_URL));

		GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class, intent).setup().get();
		Site.finish(grid, "mDownloadManager");

		// The most recently shown dialog is the progress dialog, which must be closed once the
		// page is in.
		Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		// Nature has two pages on the local site, with four previews on page 1 and two on page 2.
		assertEquals("Page 1/2", pages(grid));
		assertEquals(4, images(grid).getAdapter().getCount());
		for (int i = 1; i <= 4; i++)
		{
			byte[] cached = Files.readAllBytes(new File(mCache + "Nature/nature" + i + "-sm").toPath());
			// 0xFF 0xD8 opens every JPEG, so each cached nature1-sm to nature4-sm file holds image
			// bytes rather than an error page.
			assertEquals(0xFF, cached[0] & 0xFF);
			assertEquals(0xD8, cached[1] & 0xFF);
		}

		// Position 1 is the second preview, so the intent names nature2 and the Nature folder of
		// the cache.
		images(grid).performItemClick(null, 1, 1);
		Intent preview = shadowOf(grid).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("nature2", preview.getStringExtra(GridViewActivity.FILENAME));
		assertEquals(mCache + "Nature/", preview.getStringExtra(GridViewActivity.CATEGORY_PATH));
	}

	@Test
	public void pageButtonsFollowThePageCount() throws Exception
	{
		GridViewActivity grid = open(Category.Nature);
		View nextPage = grid.findViewById(R.id.imageViewGoToNextPage);
		View previousPage = grid.findViewById(R.id.imageViewGoToPreviousPage);
		assertTrue(nextPage.isEnabled());
		assertFalse(previousPage.isEnabled());

		// Each page change starts a new download, so it is finished again before the page label
		// and count are read.
		nextPage.performClick();
		Site.finish(grid, "mDownloadManager");
		assertEquals("Page 2/2", pages(grid));
		assertEquals(2, images(grid).getAdapter().getCount());
		assertFalse(nextPage.isEnabled());
		assertTrue(previousPage.isEnabled());

		previousPage.performClick();
		Site.finish(grid, "mDownloadManager");
		assertEquals("Page 1/2", pages(grid));
		assertEquals(4, images(grid).getAdapter().getCount());
		assertTrue(nextPage.isEnabled());
		assertFalse(previousPage.isEnabled());

		// Refresh reloads the current page and keeps the label at 1/2.
		grid.findViewById(R.id.imageViewRefreshCurrentPage).performClick();
		Site.finish(grid, "mDownloadManager");
		assertEquals("Page 1/2", pages(grid));
		assertEquals(4, images(grid).getAdapter().getCount());
	}

	@Test
	public void previewsReachTheListOnTheUiThreadAndLeavingTheGridStopsItsDownload() throws Exception
	{
		// Only create runs, so the task starts but the later lifecycle steps do not.
		ActivityController<GridViewActivity> controller = Robolectric.buildActivity(GridViewActivity.class, tap(Category.Nature)).create();
		GridViewActivity grid = controller.get();
		// The task is read by its field name, so renaming mDownloadManager breaks this test.
		AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(grid, "mDownloadManager");
		// The worker is done, but the main looper has not run: the adapter's list is untouched.
		task.get(20, TimeUnit.SECONDS);
		assertEquals(0, images(grid).getAdapter().getCount());
		Dialog progress = ShadowDialog.getLatestDialog();

		// The activity is destroyed while the task's result still waits on the main looper.
		controller.pause().stop().destroy();
		assertFalse(progress.isShowing());
		assertTrue(task.isCancelled());
		// The previews and the result it handed on meet the cleared fields without a crash.
		Site.finish(grid, "mDownloadManager");
	}

	@Test
	public void aPageThatNeverComesEndsInTheTimeOutDialog() throws Exception
	{
		// A listening socket on a system-chosen loopback port that never accepts or answers.
		try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress()))
		{
			// Moves the proxy port from the site to the silent socket, so the page request gets no
			// reply until the activity's time-out ends it.
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			GridViewActivity grid = open(Category.Nature);

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(grid.getString(R.string.connection_timed_out), shadowOf(dialog).getTitle().toString());
			assertEquals(0, images(grid).getAdapter().getCount());
		}
	}

	@Test
	public void categoryTheSiteLacksEndsInTheErrorDialog() throws Exception
	{
		// The local site has no City category, so the download fails and shows the error dialog.
		GridViewActivity grid = open(Category.City);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(grid.getString(R.string.error), shadowOf(dialog).getTitle().toString());
		assertEquals(grid.getString(R.string.failed_while_downloading_message), shadowOf(dialog).getMessage().toString());
		assertEquals(0, images(grid).getAdapter().getCount());
	}

	@Test
	public void loadingAPageAgainReadsTheCachedPreviews() throws Exception
	{
		GridViewActivity grid = open(Category.Nature);
		// Small cached files in place of the downloaded ones: a download would show 48x32 again.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A 10x10 JPEG differs in width from the downloaded previews, so the grid's bitmaps show
		// which source was read.
		Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		byte[] small = bytes.toByteArray();
		for (int i = 1; i <= 4; i++)
		{
			try (FileOutputStream out = new FileOutputStream(mCache + "Nature/nature" + i + "-sm"))
			{
				out.write(small);
			}
		}

		grid.findViewById(R.id.imageViewRefreshCurrentPage).performClick();
		Site.finish(grid, "mDownloadManager");

		assertEquals(4, images(grid).getAdapter().getCount());
		for (int i = 0; i < 4; i++)
		{
			assertEquals(10, ((BitmapInfo) images(grid).getAdapter().getItem(i)).getBitmap().getWidth());
			// The files still hold the small bytes, so the refresh did not overwrite the cache.
			assertTrue(Arrays.equals(small, Files.readAllBytes(new File(mCache + "Nature/nature" + (i + 1) + "-sm").toPath())));
		}
	}

	@Test
	public void offlineTapsShowTheNetworkDialogWhoseTryAgainChecksAgain() throws Exception
	{
		GridViewActivity grid = open(Category.Nature);
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored before Try again is pressed.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, Utils.isInternetAvailable reads false.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		grid.findViewById(R.id.imageViewGoToNextPage).performClick();
		assertEquals(grid.getString(R.string.no_internet_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The page stays at 1 of 2, so no download started.
		assertEquals("Page 1/2", pages(grid));

		// Offline, the launcher starts nothing and shows its warning dialog instead.
		assertNull(tap(Category.Cats));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mLauncher.getString(R.string.warning), shadowOf(dialog).getTitle().toString());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Pressing the neutral button with the network back checks again, and this time the grid
		// for Cats starts.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cats", shadowOf(mLauncher).getNextStartedActivity().getStringExtra(NiceWallActivity.CATEGORY_NAME));
	}
}
