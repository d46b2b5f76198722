/*
 * Robolectric tests of the single-image screen, started with the name cats2 and a category folder
 * from a TemporaryFolder, as the grid passes them. open starts the activity and passes
 * mDownloadAsync to Site.finish only when a download was started. A null field means the image
 * came from the cache. The tests cover the download and its cache, stopping part way, setting the
 * wallpaper with and without a crop activity, and the layout after rotation.
 */
package com.fenvomex.goodfon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Display keeps its size for 20 ms of the clock, which Robolectric moves only when told to.
	 */
	private static final Duration DISPLAY_CACHE = Duration.ofMillis(100);

	private HttpServer mSite;
	private String mCategoryPath;

	@Before
	public void setUp() throws Exception
	{
		mSite = Site.start();
		// As the grid passes it: the category's folder in the cache.
		mCategoryPath = mFolder.newFolder("Cats").getPath() + "/";
	}

	@After
	public void tearDown()
	{
		mSite.stop(0);
	}

	private ActivityController<ImagePreviewActivity> start()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
			.putExtra(GridViewActivity.FILENAME, "cats2")
			.putExtra(GridViewActivity.CATEGORY_PATH, mCategoryPath);
		// setup runs the lifecycle up to resume, so a needed download has already started when
		// this returns.
		return Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup();
	}

	private ActivityController<ImagePreviewActivity> open() throws Exception
	{
		ActivityController<ImagePreviewActivity> controller = start();
		// A cached image needs no task, so Site.finish is skipped when the field is null.
		if (ReflectionHelpers.getField(controller.get(), "mDownloadAsync") != null)
			Site.finish(controller.get(), "mDownloadAsync");
		return controller;
	}

	private static Bitmap wallpaper()
	{
		// Reads back the system wallpaper last set through the shadow WallpaperManager, whose
		// width tells the 48-wide image from a crop result.
		return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	private static void click(AlertDialog aDialog, int aButton)
	{
		aDialog.getButton(aButton).performClick();
		// Idles the main looper so work the button posted, such as a new dialog or wallpaper
		// change, runs before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void previewIsDownloadedOnceAndThenReadFromTheCache() throws Exception
	{
		ImagePreviewActivity preview = open().get();

		// The file the local site serves, read from disk for a byte-for-byte comparison.
		byte[] served = Files.readAllBytes(new File("stubs/site/cats/cats2.jpg").toPath());
		File cached = new File(mCategoryPath + "cats2");
		assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Progress reaches 100 before the dialog closes.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(48, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imageViewPreview)).getDrawable()).getBitmap().getWidth());

		// A second activity finds cats2 already cached.
		ImagePreviewActivity again = open().get();
		again.findViewById(R.id.imageViewRefreshImagePreview).performClick();
		// Refresh with a readable cached file starts no download.
		assertNull(ReflectionHelpers.getField(again, "mDownloadAsync"));

		try (FileOutputStream out = new FileOutputStream(cached))
		{
			out.write("not an image".getBytes());
		}
		// By default Robolectric's BitmapFactory decodes any bytes into a bitmap, so the broken
		// cache file would go unnoticed without this.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		again.findViewById(R.id.imageViewRefreshImagePreview).performClick();
		Site.finish(again, "mDownloadAsync");
		// The unreadable file was replaced by a fresh download.
		assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
	}

	@Test
	public void stopMidDownloadDropsThePartAndSetAsWallpaperStillWorks() throws Exception
	{
		ImagePreviewActivity preview;
		File cached = new File(mCategoryPath + "cats2");
		try (ServerSocket slow = new ServerSocket(0, 10, InetAddress.getLoopbackAddress()))
		{
			System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
			preview = start().get();
			try (Socket socket = slow.accept())
			{
				// Half of the body, then nothing until the connection closes.
				OutputStream out = socket.getOutputStream();
				// The header promises 2048 bytes but only 1024 follow, so the reader waits for the
				// rest.
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 2048\r\n\r\n".getBytes());
				out.write(new byte[1024]);
				out.flush();
				long deadline = System.currentTimeMillis() + 20000;
				// Polls for up to 20 s until the activity has written the first half to the cache
				// file.
				while (cached.length() < 1024 && System.currentTimeMillis() < deadline)
					Thread.sleep(5);
				assertEquals(1024, cached.length());
				// The positive button of the progress dialog stops the download.
				click((ProgressDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
			}
			Site.finish(preview, "mDownloadAsync");
		}
		// The partial file is removed, so a later open does not take it for a cached image.
		assertFalse(cached.exists());

		// Points the proxy back at the site so the next fetch succeeds.
		System.setProperty("http.proxyPort", String.valueOf(mSite.getAddress().getPort()));
		// With no cached file, Set as wallpaper downloads the image first and then sets it.
		preview.findViewById(R.id.imageViewSetPreviewAsWallpaper).performClick();
		Site.finish(preview, "mDownloadAsync");
		assertEquals(48, wallpaper().getWidth());
	}

	@Test
	public void setAsWallpaperWithoutACropActivitySetsTheImage() throws Exception
	{
		ImagePreviewActivity preview = open().get();

		// No activity answers the crop action here, so the image is set directly without asking.
		preview.findViewById(R.id.imageViewSetPreviewAsWallpaper).performClick();

		assertEquals(48, wallpaper().getWidth());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(preview.getString(R.string.success), shadowOf(dialog).getTitle().toString());
		assertEquals(preview.getString(R.string.wallpaper_changed_success), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void setAsWallpaperWithACropActivitySetsWhatItReturns() throws Exception
	{
		ComponentName crop = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(crop);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addDataType("image/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(crop, filter);
		ImagePreviewActivity preview = open().get();

		preview.findViewById(R.id.imageViewSetPreviewAsWallpaper).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(preview.getString(R.string.choose_region_title), shadowOf(question).getTitle().toString());
		// No to the region question sets the whole 48-wide image.
		click(question, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(48, wallpaper().getWidth());

		preview.findViewById(R.id.imageViewSetPreviewAsWallpaper).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(crop, request.intent.getComponent());
		assertEquals(Uri.parse("file://" + mCategoryPath + "cats2"), request.intent.getData());
		assertTrue(request.intent.getBooleanExtra("return-data", false));

		Bitmap region = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// The returned 20x10 bitmap becomes the wallpaper instead of the 48-wide file.
		shadowOf(preview).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", region));
		assertEquals(20, wallpaper().getWidth());
		assertEquals(preview.getString(R.string.success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void rotationGivesTheWholeDisplayToThePreviewInLandscape() throws Exception
	{
		ActivityController<ImagePreviewActivity> controller = open();
		ImagePreviewActivity preview = controller.get();
		int[] hidden = { R.id.admob_layout, R.id.imageViewSetPreviewAsWallpaper, R.id.imageViewRefreshImagePreview,
				R.id.imageViewPreviewOptionsPanel, R.id.imageViewInfoPanel, R.id.textViewPreviewInformation };
		// Holds the live LayoutParams object, so the asserts read whatever the activity later sets
		// on it.
		ViewGroup.LayoutParams size = preview.findViewById(R.id.imageViewPreview).getLayoutParams();

		// Adds the landscape qualifier to the current configuration.
		RuntimeEnvironment.setQualifiers("+land");
		shadowOf(Looper.getMainLooper()).idleFor(DISPLAY_CACHE);
		controller.configurationChange();
		Display display = preview.getWindowManager().getDefaultDisplay();
		for (int id : hidden)
			assertEquals(View.GONE, preview.findViewById(id).getVisibility());
		assertEquals(display.getWidth(), size.width);
		assertEquals(display.getHeight(), size.height);

		RuntimeEnvironment.setQualifiers("+port");
		shadowOf(Looper.getMainLooper()).idleFor(DISPLAY_CACHE);
		controller.configurationChange();
		display = preview.getWindowManager().getDefaultDisplay();
		for (int id : hidden)
			assertEquals(View.VISIBLE, preview.findViewById(id).getVisibility());
		assertEquals(display.getWidth(), size.width);
		// In portrait the preview leaves 120 px of the display's height to the rest of the screen.
		assertEquals(display.getHeight() - 120, size.height);
	}
}
