/*
 * Stand-in for the platform's legacy HTTP client, which android-all no longer holds. It hands each
 * request on to Apache HttpClient 4.5 and honours the JVM's proxy settings (http.proxyHost,
 * http.proxyPort).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public final class AndroidHttpClient {

	private final CloseableHttpClient mClient;

	private AndroidHttpClient(String aUserAgent)
	{
		mClient = HttpClients.custom().setUserAgent(aUserAgent).useSystemProperties().build();
	}

	public static AndroidHttpClient newInstance(String aUserAgent)
	{
		return new AndroidHttpClient(aUserAgent);
	}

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
