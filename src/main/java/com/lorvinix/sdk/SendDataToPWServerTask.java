/*
 * Runs on the AsyncTask background thread: it opens the url in params[0], writes params[1] as
 * UTF-8 form data and returns the HTTP status code, or null when any IO step fails.
 */
package com.lorvinix.sdk;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a session to the LorviNix server: params[0] is the url, params[1] the form-encoded fields.
 */
class SendDataToPWServerTask extends AsyncTask<String, Void, Integer> {

	@Override
	protected Integer doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			// Both params must be present; a shorter array throws ArrayIndexOutOfBoundsException,
			// which the IOException catch does not cover.
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params[1].getBytes("UTF-8"));
			out.close();
			// Reading the response code sends the request and waits for the reply; an error status
			// such as 500 is returned like any other code.
			int responseCode = connection.getResponseCode();
			PWUtils.log("Session sent to " + params[0] + ", response code: " + responseCode);
			return responseCode;
		} catch (IOException e) {
			PWUtils.log("Sending the session failed");
			PWUtils.log(e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
