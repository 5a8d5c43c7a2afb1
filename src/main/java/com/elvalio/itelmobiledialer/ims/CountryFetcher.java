/*
 * The GET runs in doInBackground and the parsing in onPostExecute, so the callback is called on
 * the main thread. A failed fetch yields an empty string, which produces two empty lists rather
 * than an error.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the server's country list ("id,name" lines joined by "<br>") in the background and hands
 * it to the callback on the main thread as [names, ids].
 */
public class CountryFetcher {
	final Context context;

	public CountryFetcher(Context context) {
		this.context = context;
	}

	public void fetchCountries(final String url, final ListCallback callback) {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
				} catch (Exception e) {
					Log.e("CountryFetcher", "Exeption while fetching countries - " + e);
					return "";
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				ArrayList names = new ArrayList();
				ArrayList ids = new ArrayList();
				// Example: "1,Kenya<br>2, New Zealand" gives ids ["1","2"] and names ["Kenya","New
				// Zealand"]; the name is everything after the first comma, and a line with no
				// comma is skipped.
				for (String line : ((String) result).trim().split("<br>")) {
					int comma = line.indexOf(",");
					if (comma != -1) {
						ids.add(line.substring(0, comma).trim());
						names.add(line.substring(comma + 1).trim());
					}
				}
				ArrayList list = new ArrayList();
				list.add(names);
				list.add(ids);
				callback.onListLoaded(list);
			}
		}.execute();
	}
}
