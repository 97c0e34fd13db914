package com.ma.widget.yahooweather;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Task executed when needing to retrieve a web page.
 */
public final class UrlFetchTask extends AsyncTask {

	/**
	 * Held weakly, so the result is dropped if the listener has been collected.
	 */
	private WeakReference<ResponseListener> listenerRef;
	private int responseCode;
	/**
	 * Echoed back to onResponse unchanged. It is -1 when never set.
	 */
	private int requestCode = -1;

	@Override
	protected final Object doInBackground(Object... params) {

		return runRequest((String[]) params);
	}

	public final void setListener(ResponseListener listener) {

		listenerRef = new WeakReference<ResponseListener>(listener);
	}

	public final void setRequestCode(int requestCode) {

		this.requestCode = requestCode;
	}

	/**
	 * Calls web page, retrieves the response. If the page is not retrieved
	 * properly then it will pass the IOException back as the result.
	 * 
	 * @param urls
	 *            The first element is the url to fetch.
	 * @return Will return either a String with the webpage's contents or an
	 *         IOException.
	 */
	private Object runRequest(String... urls) {
		Object result = null;
		try {
			// Only the first URL is fetched. Any IOException becomes the result instead of being
			// thrown.
			result = fetchUrl(urls[0]);
		} catch (IOException e) {
			result = e;
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {

		if (listenerRef != null && listenerRef.get() != null) {
			if (result instanceof String) {
				listenerRef.get().onResponse((String) result,
						requestCode);
			} else if (result instanceof IOException) {
				listenerRef.get()
						.onError(new IOException(
								"Unable to retrieve web page. URL may be invalid."));
			}
		}
	}

	/**
	 * Given a URL, establishes an HttpUrl connection and retrieves the web page
	 * content as a InputStream, which it returns as a string.
	 * 
	 * @param urlString
	 *            The url to fetch.
	 * @return The string containing the retrieved web page.
	 * @throws IOException
	 *             If url in invalid.
	 */
	private String fetchUrl(String urlString) throws IOException {
		InputStream is = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading each time out after 10 seconds.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(10000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Sends the device language, such as "en", so the server can localise the response.
			conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());
			// Starts the query
			conn.connect();
			// getInputStream throws IOException for error statuses such as 404, which is then
			// reported through onError.
			responseCode = conn.getResponseCode();
			is = conn.getInputStream();
			// Convert the InputStream into a string
			return readStream(is);

			// Makes sure that the InputStream is closed after the app is
			// finished using it.
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Converts InputStream to string.
	 * 
	 * @param stream
	 *            The stream to read as UTF-8.
	 * @return The lines of the stream joined without line breaks.
	 * @throws IOException
	 */
	private static String readStream(InputStream stream) throws IOException {
		final InputStreamReader inReader = new InputStreamReader(stream, "UTF-8");
		BufferedReader br = new BufferedReader(inReader);
		StringBuilder sb = new StringBuilder();
		String line;
		// Read Server Response
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
}
