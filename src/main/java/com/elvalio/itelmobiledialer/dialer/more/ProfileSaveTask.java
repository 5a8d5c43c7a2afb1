/*
 * Expects execute to get a String[] holding URL, username, password, name, e-mail, nationality and
 * date of birth, in that order. ProfileFetchTask.requestNonce runs first, and without a nonce the
 * task fails without a second post. The multipart update counts as done only when the reply
 * contains "status=0", and onPostExecute turns the Boolean into "success" or "failed" on a local
 * broadcast.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends the edited profile: a nonce from the server first, then the update with the password as
 * md5(nonce + username + password). The result is broadcast to EditProfileActivity.
 */
final class ProfileSaveTask extends AsyncTask {
	final EditProfileActivity activity;

	ProfileSaveTask(EditProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String[] values = (String[]) params;
		String username = values[1];
		ServerReply serverReply = ProfileFetchTask.requestNonce(values[0], username);
		// A null reply and a reply with no nonce both mean the first step failed.
		if (serverReply == null || serverReply.nonce == null) {
			return Boolean.FALSE;
		}
		try {
			HttpPost httppost = new HttpPost(values[0]);
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("requesttype", new StringBody("updateProfileInfo"));
			multipartEntity.addPart("username", new StringBody(username));
			multipartEntity.addPart("nonce", new StringBody(serverReply.nonce));
			// The hash uses the password passed in values[2], not one read from prefs, so a
			// password that no longer matches the server's makes the update fail.
			multipartEntity.addPart("password", new StringBody(ProfileFetchTask.md5Hex(serverReply.nonce, username, values[2])));
			multipartEntity.addPart("name", new StringBody(values[3]));
			multipartEntity.addPart("emailID", new StringBody(values[4]));
			multipartEntity.addPart("nationality", new StringBody(values[5]));
			multipartEntity.addPart("dateOfBirth", new StringBody(values[6]));
			httppost.setEntity(multipartEntity);
			String response = EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity());
			// The check uses indexOf rather than equality, so "status=0" anywhere in the reply
			// counts; a reply of "status=1" fails.
			return Boolean.valueOf(response.trim().indexOf("status=0") != -1);
		} catch (Exception e) {
			Log.e("EditProfileActivity", "Exeption while http execute of updateProfileInfo " + e);
			return Boolean.FALSE;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		Intent intent = new Intent("com.elvalio.dialer.profile_intent_filter");
		intent.putExtra("com.elvalio.itelmobiledialer.message.update_profile_successful",
				((Boolean) result).booleanValue() ? "success" : "failed");
		// The action and extra names must match what EditProfileActivity registers for, or the
		// result is lost.
		LocalBroadcastManager.getInstance(activity.context).sendBroadcast(intent);
	}
}
