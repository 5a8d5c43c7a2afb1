/*
 * Background task that changes the account password with two HTTP POSTs to the same URL. The first
 * sends only type and username to get a status and a nonce. The second sends the new password
 * together with an MD5 hex of nonce, username and current password. Server replies are plain text
 * split on "<br/>", with each part read as key=value and only the values kept, by position. Status
 * -1 stands for any failure. On the UI thread onPostExecute dismisses the progress dialog, shows
 * the outcome and clears the activity's busy flag. On status 0 it also stores the new password and
 * broadcasts a registration restart.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Raw AsyncTask: parameters arrive as Object[] and the result is an Integer status boxed as
 * Object.
 */
final class ChangePasswordTask extends AsyncTask{
	
	private String url;
	private String username;
	private String currentPassword;
	private ProgressDialog progressDialog;
	AlertDialog alertDialog;
	private Context context; 
	final ChangePasswordActivity activity;
	
	/**
	 * The progress dialog is built here from context; onPreExecute only sets its message and shows
	 * it.
	 */
	public ChangePasswordTask(final ChangePasswordActivity activity, String url, String username, String password, Context context) {
		super();
		this.activity = activity;
		this.url = url;
		this.username = username;
		this.currentPassword = password;
		this.context = context;
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setTitle("Processing");	
	}
	
	/**
	 * Maps the second reply to a status. A reply with exactly two "<br/>" parts gives 0 only when
	 * the first part is exactly "0", otherwise -1. Any other reply goes through parseResponse and
	 * its first value becomes the status; for example "s=0<br/>m=ok<br/>x=y" yields 0. Network or
	 * parse errors leave -1.
	 */
	private int sendChangeRequest(String newPassword, String password, String nonce){
		
		Log.d("ChangePasswordActivity", "*******Inside changePasswordRequest*******");
        int status = -1;
        try {
            HttpClient httpClient = new DefaultHttpClient();

    		HttpPost httpPost = new HttpPost(url);
    		
    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    		nameValuePairs.add(new BasicNameValuePair("type", "changePassword"));
    		nameValuePairs.add(new BasicNameValuePair("username", username));
    		nameValuePairs.add(new BasicNameValuePair("nonce", nonce));
    		nameValuePairs.add(new BasicNameValuePair("newPassword", newPassword));
    		nameValuePairs.add(new BasicNameValuePair("currentPassword", password));
    		
    		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    		
    		// Making HTTP Request
    		HttpResponse response = httpClient.execute(httpPost);
    		HttpEntity responseEntity = response.getEntity();
    		if(responseEntity == null) { 
    			Log.d("ChangePasswordActivity", "responseEntity is null");
    		} else {
    			String strResponse;

    			try {
    				strResponse = EntityUtils.toString(response.getEntity());
    				Log.d("ChangePasswordActivity", "Response before parsing " + strResponse.trim());
    				
    				String[] strArray = strResponse.trim().split("<br/>");
    				if (strArray.length == 2) {
    					if (strArray[0].equals("0")) {
    						status = 0;
    					}
    				} else {
    					String[] tempArray = parseResponse(strResponse.trim());
    					if (tempArray != null) {
    						status = Integer.parseInt(tempArray[0]);
    					}
    				}

    			} catch (ParseException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
        } catch (Exception e) {
        	Log.e("ChangePasswordActivity", "Exeption during rechargeRequestForOnlinePayments -" + e);
        }
        return status;
    }
	
	/**
	 * Returns -1 when any credential is null. If the nonce reply carries only a status, that
	 * status is returned as is. Only when a nonce is present is the change request sent, and then
	 * its status replaces the first one.
	 */
	private Integer changePassword(String... params) {
		int status = -1;
		
		try{
			if ((url == null) || (username == null) || (currentPassword == null)){
				return status;
			}
			
			NonceResult nonceResult = requestNonce(url, username);
			
			if (nonceResult != null) {
				Log.d("ChangePasswordActivity", ">>>>>>>>>>>>>>>>>Status Code :" + nonceResult.status + " Nonce :" + nonceResult.nonce);                

				// This first status is the result whenever no nonce came back.
				status = nonceResult.status;
				Log.d("ChangePasswordActivity", "Response code : " + status);
				
				if(nonceResult.nonce != null){
					// The current password is sent as md5(nonce + username + password)
					String currPassword = md5Hex(nonceResult.nonce, username, currentPassword);
					String nonce = nonceResult.nonce;
					String newPassword = params[0];
                    status = sendChangeRequest(newPassword, currPassword, nonce);
				}
			}
				
		} catch (Exception e){
			e.printStackTrace();
		} 
			
		return status;
	}
	
	@Override
	protected final void onPreExecute(){
		this.progressDialog.setMessage("One Moment...");
		this.progressDialog.show();	
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast holds because execute was called with a String[]; as a varargs array it is
		// passed through unchanged, so its runtime type stays String[].
		return changePassword((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		 
		// changePassword always returns a number, so unboxing here gets a value.
		Integer status = (Integer)result;
		
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		
		switch(status){
		
		case 0:
			showDialog("Success", "Change Password Successful");
			activity.busy = false;
			// commit writes the preference synchronously before the broadcast below goes out.
			activity.prefs.edit().putString("password", activity.newPassword).commit();
			// Sent through LocalBroadcastManager, so only receivers in this process that are
			// registered for this action receive it.
			Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra("start_registration", "");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			break;
			
		default:
			showDialog("Error", "Change Password Failed");
			activity.busy = false;
			
		}
	}
	
	/**
	 * The dialog cannot be cancelled with back, so it closes only through the Ok button's
	 * DialogDismissListener, which is given this task.
	 */
	private void showDialog(final String title, final String message) {

		alertDialog = new AlertDialog.Builder(this.context).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogDismissListener(this)).create();
		alertDialog.show();
	}
	
	/**
	 * Splits on "<br/>", then splits each part on "=", and returns the right-hand values in order.
	 * For example "a=1<br/>b=2" gives ["1","2"]. If any part does not split into exactly two
	 * pieces the whole result is null, so "a=1<br/>b=x=y" gives null.
	 */
	private static String[] parseResponse(String str) {
		Log.d("ChangePasswordActivity", "Trying to parse server response");
		String strArray [] = str.split("<br/>");
		String [] tempArray = new String [strArray.length];
		String [] secondParseStrArray;
			for(int i = 0; i < strArray.length; i++){
				secondParseStrArray = strArray[i].split("=") ;
				if( secondParseStrArray.length != 2 )
				{
					tempArray = null;
					//Response can not be parsed properly
					break;
				}
				Log.d("ChangePasswordActivity", strArray[i].trim());
				tempArray[i] = secondParseStrArray[1];
			}
		
		return tempArray;
	}

	/**
	 * With one parsed value only the status is set and the nonce is null; with two values both are
	 * set. With more than two values the fields keep whatever NonceResult starts with. A
	 * non-numeric status makes parseInt throw out of this method, and changePassword catches that
	 * and returns -1. A failed request returns null.
	 */
	private static NonceResult requestNonce(String url, String id) {
		Log.d("ChangePasswordActivity", "**********Inside get nonce new************");
		NonceResult result = new NonceResult();

		HttpResponse response;
		try {
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(url);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("type", "changePassword"));
			nameValuePairs.add(new BasicNameValuePair("username", id));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			 
			// Logs the encoded form body. A UrlEncodedFormEntity is repeatable, so reading it here
			// does not stop it being sent.
			Log.d("ChangePasswordActivity", "passing entity = "+EntityUtils.toString(httpPost.getEntity()));
		
			// Making HTTP Request
			response = httpClient.execute(httpPost);
		} catch (Exception e) {
			Log.e("ChangePasswordActivity", "Exeption while http execute of get nonce - " + e);
			e.printStackTrace();
			return null;
		}

		HttpEntity responseEntity = response.getEntity();
		if(responseEntity == null) { 
			Log.d("ChangePasswordActivity", "responseEntity is null");
		} else {
			String strResponse;

			try {
				strResponse = EntityUtils.toString(response.getEntity());
				Log.d("ChangePasswordActivity", "Response before parsing " + strResponse.trim());
				String [] strArray = parseResponse(strResponse.trim());
				if (strArray != null){
					if (strArray.length == 1){
						result.status = Integer.parseInt(strArray[0]);
						result.nonce = null;
					} else
						if (strArray.length == 2) {
							result.status = Integer.parseInt(strArray[0]);
							result.nonce = strArray[1];
						}
				} else {
					result.status = -1;
					result.nonce = null;
					Log.d("ChangePasswordActivity", "Response can not be parsed properly");
				}

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Hashes the UTF-8 bytes of nonce, username and password joined without separators, and
	 * returns 32 lowercase hex characters.
	 */
	private static String md5Hex (String nonce, String username, String password){
		String digestString = nonce + username + password;

		Log.d("ChangePasswordActivity", "Computing md5 of the credentials");
		
		MessageDigest digest = null;
		byte[] digestbyte = null;

		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(digestString.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		digestbyte = digest.digest();
		StringBuffer strBuff = new StringBuffer();
		for (int i = 0; i < digestbyte.length; i++) {
			// Adding 0x100 and dropping the first character forces two digits per byte; for
			// example 0x0a becomes "10a" and then "0a".
			strBuff.append(Integer.toString((digestbyte[i] & 0xff) + 0x100, 16).substring(1));
		}
		return strBuff.toString();
	}
}
