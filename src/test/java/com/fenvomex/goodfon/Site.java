package com.fenvomex.goodfon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import site.WallpaperSite;

/**
 * The tests' side of the stand-in wallpaper site: starts it and points the JVM's proxy setting at
 * it, and waits for the screens' downloads.
 */
final class Site {

	static HttpServer start() throws IOException
	{
		// Port 0 takes a free port; the data path is relative to the working directory.
		HttpServer server = WallpaperSite.start(0, new File("stubs/site"));
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/**
	 * Runs the main looper until the AsyncTask held in aField of aActivity has finished.
	 */
	static void finish(Object aActivity, String aField) throws InterruptedException
	{
		AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(aActivity, aField);
		long deadline = System.currentTimeMillis() + 20000;
		while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < deadline)
		{
			// Idling the main looper runs the task's posted completion, which is what marks it
			// FINISHED.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue("the download did not finish", task.getStatus() == AsyncTask.Status.FINISHED);
	}
}
