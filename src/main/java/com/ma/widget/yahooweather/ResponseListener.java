package com.ma.widget.yahooweather;

/**
 * Receives the result of a UrlFetchTask with the request code it was given.
 */
public interface ResponseListener {
	void onResponse(String response, int requestCode);

	void onError(Exception error);
}
