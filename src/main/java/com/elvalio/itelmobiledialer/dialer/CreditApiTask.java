/*
 * Runs a two-step exchange with the credit endpoint off the main thread. The first post carries
 * only type and username and must answer with exactly two lines, the second starting "nonce=". The
 * second post repeats those pairs and adds the caller's pairs, the nonce and the hashed password.
 * Username and password are read from the MobileDialer prefs when the task is built, and every
 * error becomes a one-line array, so onReply always gets a String[] on the main thread.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.elvalio.itelmobiledialer.dialer.more.ProfileFetchTask;
import com.elvalio.itelmobiledialer.util.ServerAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * The credit API's one request (redeem, share credit, history), with ChangePasswordTask's
 * convention: a single-use nonce first, then the password as md5(nonce + username + password).
 * The reply's lines after its status line go back to the screen.
 */
final class CreditApiTask extends AsyncTask {

	/**
	 * Gets the reply lines after the status line, which may be none, or a single error message.
	 */
	interface ReplyListener {
		void onReply(String[] lines);
	}

	private final ReplyListener listener;
	private final String username;
	private final String password;

	CreditApiTask(Context context, ReplyListener listener) {
		this.listener = listener;
		SharedPreferences prefs = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
	}

	// Posts the pairs; the reply split at "<br/>"
	private static String[] post(List<NameValuePair> nameValuePairs) throws Exception {
		HttpPost httpPost = new HttpPost(ServerAddress.get() + "/portal/api/creditApi.jsp");
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		// The body is trimmed before splitting, so surrounding whitespace or a trailing newline
		// doesn't turn into an extra line.
		return EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity()).trim().split("<br/>");
	}

	// params: the request type, then name/value pairs
	@Override
	protected final Object doInBackground(Object... params) {
		// The cast needs execute to be called with a String[], as the screens do; a plain Object[]
		// would throw here.
		String[] args = (String[]) params;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("type", args[0]));
		nameValuePairs.add(new BasicNameValuePair("username", username));
		try {
			String[] nonceReply = post(nameValuePairs);
			// Example: a reply "ok<br/>nonce=abc" splits into two lines and yields the nonce
			// "abc"; any other shape ends the task without the second post.
			if (nonceReply.length != 2 || !nonceReply[1].startsWith("nonce=")) {
				return new String[] { "Server error" };
			}
			String nonce = nonceReply[1].substring("nonce=".length());
			// Pairs start after the type: for {"shareCredit","recipient","r","amount","5"} the
			// loop adds recipient=r and amount=5; a trailing name with no value is dropped.
			for (int i = 1; i + 1 < args.length; i += 2) {
				nameValuePairs.add(new BasicNameValuePair(args[i], args[i + 1]));
			}
			nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
			nameValuePairs.add(new BasicNameValuePair("password", ProfileFetchTask.md5Hex(nonce, username, password)));
			String[] reply = post(nameValuePairs);
			// The first line, the status, is dropped; a one-line reply leaves an empty array.
			return Arrays.copyOfRange(reply, 1, reply.length);
		} catch (Exception e) {
			Log.e("CreditApiTask", "Exeption during credit request - " + e);
			return new String[] { "Server not reachable" };
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		listener.onReply((String[]) result);
	}
}
