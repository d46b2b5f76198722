/*
 * Stand-in for the platform's legacy HTTP client, which android-all no longer holds. It hands each
 * request on to Apache HttpClient 4.5 and honours the JVM's proxy settings (http.proxyHost,
 * http.proxyPort).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

public final class AndroidHttpClient {

	private final CloseableHttpClient mClient;

	private AndroidHttpClient(String aUserAgent)
	{
		// Plain HTTP only, as the app's URLs are: android-all holds a few old org.apache.http.conn.ssl
		// classes that clash with httpclient's TLS socket factory.
		mClient = HttpClients.custom()
			.setUserAgent(aUserAgent)
			.useSystemProperties()
			.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.build()))
			.build();
	}

	public static AndroidHttpClient newInstance(String aUserAgent)
	{
		return new AndroidHttpClient(aUserAgent);
	}

	/**
	 * Unlike the platform client, this one does not refuse requests made on the main thread.
	 */
	public HttpResponse execute(HttpUriRequest aRequest) throws IOException
	{
		return mClient.execute(aRequest);
	}

	public void close()
	{
		try
		{
			mClient.close();
		}
		catch (IOException e)
		{
			// Closing releases the connections; there is nothing left to do when it fails.
		}
	}
}
