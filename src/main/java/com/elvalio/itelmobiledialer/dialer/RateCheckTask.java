/*
 * The activity serves only as the context for LocalBroadcastManager, so the reply reaches whatever
 * receiver listens for "rate_intent" rather than the activity directly. The URL is the first
 * execute argument.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the rate URL in the background and broadcasts the reply locally as "rate_intent".
 */
final class RateCheckTask extends AsyncTask {
	final MissyoucallRateActivity activity;

	RateCheckTask(MissyoucallRateActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			// Trimmed, so surrounding whitespace or newlines never reach the receiver.
			return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet((String) params[0])).getEntity()).trim();
		} catch (Exception e) {
			Log.e("rate_dev", "Exeption while checking rate - " + e);
			// Any failure yields an empty string, which the receiver gets in place of a rate.
			return "";
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		Intent intent = new Intent("rate_intent");
		intent.putExtra("response", (String) result);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
}
