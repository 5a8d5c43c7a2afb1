/*
 * Fetches the user's profile from the server in the background through a two-step challenge
 * exchange and reports the outcome as a local broadcast. doInBackground posts the username to
 * obtain a nonce, hashes nonce, username and password with MD5, then posts username, nonce and
 * digest to fetch the profile. Each reported outcome is an Intent on the profile intent filter
 * action whose get_profile_successful extra is success or failed. Profile fields travel only in
 * that broadcast, never in the returned status.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class ProfileFetchTask extends AsyncTask {
	final EditProfileActivity activity;

	ProfileFetchTask(EditProfileActivity activity) {
		this.activity = activity;
	}

	/**
	 * First step: posts requesttype and username as multipart form data. Returns null on a network
	 * error, an empty reply, an unparseable body or a read error. Otherwise the first parsed value
	 * becomes statusCode and the second the nonce, so "status=0,nonce=ab12" gives 0 and "ab12".
	 */
	static ServerReply requestNonce(String baseUrl, String username) {
		ServerReply serverReply = null;
		Log.d("EditProfileActivity", "**********Inside get nonce new************");
		HttpResponse httpResponse = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(baseUrl);
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("requesttype", new StringBody("getProfileInfo"));
			multipartEntity.addPart("username", new StringBody(username));
			httppost.setEntity(multipartEntity);
			httpResponse = httpclient.execute(httppost);
		} catch (Exception e) {
			Log.d("EditProfileActivity", "Exeption while http execute of get nonce"
					+ e);
			e.printStackTrace();
		}
		HttpEntity responseEntity = httpResponse != null ? httpResponse.getEntity() : null;
		if (responseEntity == null) {
			Log.d("EditProfileActivity", "responseEntity is null");
		} else {
			try {
				String responseString = EntityUtils.toString(responseEntity);
				Log.d("EditProfileActivity", "Response before parsing "
						+ responseString.trim());
				String[] getnonceValue = parseResponse(responseString.trim());
				if (getnonceValue != null) {
					int statusCode = Integer.parseInt(getnonceValue[0]);
					String nonce = getnonceValue[1];
					serverReply = new ServerReply();
					serverReply.nonce = nonce;
					serverReply.statusCode = statusCode;
				} else {
					Log.d("EditProfileActivity", "Response can not be parsed properly");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return serverReply;
	}

	/**
	 * Second step: posts username, nonce and the digest in the password field. No entity, or a
	 * reply without "status=0" anywhere, broadcasts failed, while a read error after the entity
	 * arrives broadcasts nothing. The returned reply is newly made and none of its fields are set
	 * here.
	 */
	private ServerReply fetchProfile(String baseUrl, String username, String digestMd5, String nonce) {
		Log.d("EditProfileActivity", "**********Inside infoFetchRequestHttpPost ************");
		HttpResponse httpResponse = null;
		ServerReply serverReply = new ServerReply();
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(baseUrl);
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("requesttype", new StringBody("getProfileInfo"));
			multipartEntity.addPart("username", new StringBody(username));
			multipartEntity.addPart("nonce", new StringBody(nonce));
			multipartEntity.addPart("password", new StringBody(digestMd5));
			httppost.setEntity(multipartEntity);
			httpResponse = httpclient.execute(httppost);
		} catch (Exception e) {
			Log.e("EditProfileActivity",
					"Exeption while http execute of infoupdateRequestHttpPost "
							+ e);
			e.printStackTrace();
		}
		HttpEntity responseEntity = httpResponse != null ? httpResponse.getEntity() : null;
		if (responseEntity == null) {
			Log.d("EditProfileActivity", "responseEntity is null");
			Intent intent = new Intent("com.elvalio.dialer.profile_intent_filter");
			intent.putExtra("com.elvalio.itelmobiledialer.message.get_profile_successful", "failed");
			LocalBroadcastManager.getInstance(this.activity.context).sendBroadcast(intent);
		} else {
			try {
				String responseString = EntityUtils.toString(responseEntity);
				boolean success = false;
				if (responseString.trim().indexOf("status=0") != -1) {
					success = true;
				}
				if (success) {
					String formatedResponse = responseString.trim();
					// Drops the leading status pair, so "status=0,name=A<br>emailID=x" becomes
					// "name=A<br>emailID=x". With no comma the whole reply is kept.
					int substringStartIndex = formatedResponse.indexOf(",");
					if (substringStartIndex != -1) {
						formatedResponse = formatedResponse.substring(substringStartIndex + 1);
					}
					broadcastProfile(formatedResponse);
				} else {
					Intent intent = new Intent("com.elvalio.dialer.profile_intent_filter");
					intent.putExtra("com.elvalio.itelmobiledialer.message.get_profile_successful", "failed");
					LocalBroadcastManager.getInstance(this.activity.context).sendBroadcast(intent);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return serverReply;
	}

	/**
	 * Joins nonce, username and password in that order, hashes the UTF-8 bytes and returns 32
	 * lowercase hex characters.
	 */
	public static String md5Hex(String nonce, String username, String password) {
		String unmd5 = nonce + username + password;
		MessageDigest algorithm = null;
		try {
			algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(unmd5.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] messageDigest = algorithm.digest();
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < messageDigest.length; i++) {
			// Adding 256 yields three hex digits whose first is dropped, leaving two zero-padded
			// ones. Byte 0x0A gives 266, then "10a", then "0a". Byte -1 masks to 255, gives 511,
			// then "1ff", then "ff".
			hexString.append(Integer.toString((messageDigest[i] & 255) + 256, 16).substring(1));
		}
		return hexString.toString();
	}

	/**
	 * Keeps only the value of each comma-separated key=value piece, in order, so
	 * "status=0,nonce=ab12" gives {"0","ab12"}. Any piece without exactly one equals sign makes
	 * the whole result null. That includes an empty value such as "nonce=", which splits into one
	 * part.
	 */
	private static String[] parseResponse(String responseString) {
		Log.d("EditProfileActivity", "Trying to parse server response");
		String[] temp = responseString.split(",");
		String[] response = new String[temp.length];
		int i = 0;
		while (true) {
			if (i >= temp.length) {
				break;
			}

			String[] keyValue = temp[i].split("=");
			if (keyValue.length != 2) {
				return null;
			}
			Log.d("EditProfileActivity", temp[i].trim());
			response[i] = keyValue[1];
			i++;

		}
		return response;
	}

	/**
	 * Fields not found stay empty strings. Each "<br>" segment is matched with contains but cut at
	 * the key's length, so the key is expected at the segment's start, and a later matching
	 * segment overwrites an earlier one. Nationality is sent as country and dateOfBirth as dob.
	 */
	private void broadcastProfile(String response) {
		String name = "";
		String email = "";
		String dob = "";
		String country = "";
		String[] profileinfoResponse = response.split("<br>");
		for (int i = 0; i < profileinfoResponse.length; i++) {
			if (profileinfoResponse[i].contains("name=")) {
				name = profileinfoResponse[i].substring("name=".length());
			}
			if (profileinfoResponse[i].contains("emailID=")) {
				email = profileinfoResponse[i].substring("emailID=".length());
			}
			if (profileinfoResponse[i].contains("nationality=")) {
				country = profileinfoResponse[i].substring("nationality=".length());
			}
			if (profileinfoResponse[i].contains("dateOfBirth=")) {
				dob = profileinfoResponse[i].substring("dateOfBirth=".length());

			}
		}

		Intent intent = new Intent("com.elvalio.dialer.profile_intent_filter");
		intent.putExtra("com.elvalio.itelmobiledialer.message.get_profile_successful", "success");
		intent.putExtra("name", name);
		intent.putExtra("email", email);
		intent.putExtra("country", country);
		intent.putExtra("dob", dob);

		LocalBroadcastManager.getInstance(activity.context).sendBroadcast(intent);
	}

	/**
	 * Expects a String[] of endpoint URL, username and password. A null URL or username returns -1
	 * with no broadcast. A missing nonce broadcasts failed and returns the nonce step's status, or
	 * -1 if that step returned null.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		String[] uriStrings = (String[]) params;
		int status = -1;
		String profileUpdateUri = uriStrings[0];
		String username = uriStrings[1];
		String enteredPass = uriStrings[2];
		if (profileUpdateUri != null && username != null) {
			ServerReply serverReply = requestNonce(profileUpdateUri, username);
			if (serverReply != null && serverReply.nonce != null) {
				String digestMd5 = md5Hex(serverReply.nonce, username, enteredPass);
				status = fetchProfile(profileUpdateUri, username, digestMd5, serverReply.nonce).statusCode;
			} else {
				status = serverReply != null ? serverReply.statusCode : -1;
				Intent intent = new Intent("com.elvalio.dialer.profile_intent_filter");
				intent.putExtra("com.elvalio.itelmobiledialer.message.get_profile_successful", "failed");
				LocalBroadcastManager.getInstance(activity.context).sendBroadcast(intent);
			}
		}
		return Integer.valueOf(status);
	}
}
