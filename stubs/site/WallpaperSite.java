/*
 * Stand-in for the wallpaper site, which can't be reached here. One loopback port serves the three
 * hosts that the app names, answering by path alone; the app reaches it through the JVM's proxy
 * setting (http.proxyHost, http.proxyPort). Its data is a folder of JPEG files for each category.
 *
 *   java -cp target/classes site.WallpaperSite <port> [data folder, stubs/site by default]
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WallpaperSite {

	/**
	 * Number of previews on one catalogue page.
	 */
	public static final int PAGE_SIZE = 4;

	private static final Pattern CATALOG = Pattern.compile("/catalog/([^/]+)/(?:index-(\\d+)\\.html)?");
	private static final Pattern IMAGE = Pattern.compile("/wallpaper/(?:previews/([^/]+)-n|previews-middle/([^/]+))\\.jpg");

	private final File mData;

	private WallpaperSite(File aData)
	{
		mData = aData;
	}

	/**
	 * Starts the site on the given loopback port (0 picks a free one) and returns the server.
	 */
	public static HttpServer start(int aPort, File aData) throws IOException
	{
		final WallpaperSite site = new WallpaperSite(aData);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
		server.createContext("/", exchange -> site.answer(exchange));
		server.start();
		return server;
	}

	public static void main(String[] aArgs) throws IOException
	{
		HttpServer server = start(Integer.parseInt(aArgs[0]), new File(aArgs.length > 1 ? aArgs[1] : "stubs/site"));
		System.out.println("Wallpaper site on localhost:" + server.getAddress().getPort());
	}

	private void answer(HttpExchange aExchange) throws IOException
	{
		String path = aExchange.getRequestURI().getPath();
		Matcher catalog = CATALOG.matcher(path);
		Matcher image = IMAGE.matcher(path);
		byte[] body = null;
		if (catalog.matches())
		{
			body = page(catalog.group(1), catalog.group(2) == null ? 1 : Integer.parseInt(catalog.group(2)));
		}
		else if (image.matches())
		{
			File file = find(image.group(1) != null ? image.group(1) : image.group(2));
			if (file != null)
				body = Files.readAllBytes(file.toPath());
		}

		if (body == null)
		{
			aExchange.sendResponseHeaders(404, -1);
		}
		else
		{
			aExchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = aExchange.getResponseBody())
			{
				out.write(body);
			}
		}
		aExchange.close();
	}

	/**
	 * Page aPage of a category: the page count and the file count in two div blocks, a logo that
	 * is not a preview, and one preview image for each file of the page; null for a category
	 * without a folder or a page past the last.
	 */
	private byte[] page(String aCategory, int aPage)
	{
		File[] files = images(new File(mData, aCategory));
		if (files == null)
			return null;

		int pages = (files.length + PAGE_SIZE - 1) / PAGE_SIZE;
		if (aPage < 1 || aPage > pages)
			return null;

		StringBuilder html = new StringBuilder("<html><body>\n<img src=\"http://www.goodfon.com/images/logo.png\">\n");
		html.append(String.format("<div>%d</div>\n<div>%d</div>\n", pages, files.length));
		for (int i = (aPage - 1) * PAGE_SIZE; i < Math.min(aPage * PAGE_SIZE, files.length); i++)
		{
			String name = files[i].getName().replace(".jpg", "");
			html.append(String.format("<img src=\"http://wallpaper.goodfon.com/wallpaper/previews/%s-n.jpg\">\n", name));
		}
		html.append("</body></html>\n");
		return html.toString().getBytes(StandardCharsets.UTF_8);
	}

	private File find(String aName)
	{
		File[] categories = mData.listFiles(File::isDirectory);
		for (File category : categories == null ? new File[0] : categories)
		{
			File file = new File(category, aName + ".jpg");
			if (file.isFile())
				return file;
		}
		return null;
	}

	private static File[] images(File aFolder)
	{
		File[] files = aFolder.listFiles((folder, name) -> name.endsWith(".jpg"));
		if (files != null)
			Arrays.sort(files);
		return files;
	}
}
