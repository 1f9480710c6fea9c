/*
 * Runs one HTTP request as an AsyncTask and reports it to a ResponseListener: onStart on the UI
 * thread first, then doRequest in the background only if NetworkChecker reports a connection, then
 * onResult with resultCode and the stored response. Subclasses override doRequest and set response
 * and resultCode there; the base doRequest sets neither. createHttpClient gives subclasses a
 * client whose HTTPS scheme uses TrustAllSocketFactory, falling back to a default client if that
 * setup throws.
 */
package com.camera.ringtone.network;

import android.content.Context;
import android.os.AsyncTask;

import java.security.KeyStore;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Only the first String parameter, the URL, is used; the String result reaches onPostExecute but
 * notifyListener ignores it.
 */
public class BaseHttpTask extends AsyncTask<String, Integer, String> {

	protected HttpResponse response = null;
	protected ResponseListener listener;
	protected Context context;
	/**
	 * Stays 0 if doRequest never assigns it, which the listener reads as success.
	 */
	protected int resultCode;
	protected List<NameValuePair> requestParams;
	/**
	 * Only reset in the constructor here; when true, notifyListener drops the result.
	 */
	protected boolean cancelled = false;

	@Override
	protected String doInBackground(String... params) {
		return executeIfOnline(params);
	}

	@Override
	protected void onPostExecute(String result) {
		notifyListener(result);
	}

	public BaseHttpTask(Context context, ResponseListener listener,
			List<NameValuePair> requestParams) {
		this.context = context;
		this.listener = listener;
		this.requestParams = requestParams;
		cancelled = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onStart();
	}

	protected String executeIfOnline(String... params) {
		String rs = null;
		// params[0] is read only when online, so calling execute with no URL fails only in that
		// case.
		if (NetworkChecker.getInstance(context).isOnline())
			rs = doRequest(params[0]);
		else
			resultCode = 1;

		return rs;
	}

	protected void notifyListener(String result) {
		if (!cancelled) {
			// Reached from onPostExecute, so the listener runs on the UI thread.
			listener.onResult(resultCode, this.response);
		}
	}

	protected String doRequest(String serverUrl) {
		return null;
	}

	protected HttpClient createHttpClient(String url,
			HttpParams httpParameters) {
		DefaultHttpClient client;
		// Locale.US keeps the lowercase comparison independent of the device language, such as the
		// Turkish dotless i.
		if (url.toLowerCase(Locale.US).startsWith("https")) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// Loading with nulls creates an empty key store; certificate checks come from the
				// trust managers TrustAllSocketFactory builds itself.
				trustStore.load(null, null);
				SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				HttpProtocolParams.setVersion(httpParameters,
						HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParameters,
						HTTP.UTF_8);

				// Register the HTTP and HTTPS Schemes.
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				// Binds the registry and parameters to a connection manager that can serve several
				// threads.
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(
						httpParameters, registry);
				client = new DefaultHttpClient(ccm, httpParameters);
			} catch (Exception e) {
				// Any failure building the TLS setup yields a client with the library's default
				// schemes, though the HTTP/1.1 and UTF-8 settings may already be in
				// httpParameters.
				client = new DefaultHttpClient(httpParameters);
			}
		} else {
			client = new DefaultHttpClient(httpParameters);
		}
		return client;
	}
}
