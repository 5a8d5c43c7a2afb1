/*
 * The HTTP post runs on a plain thread so the main thread stays free, while a CountDownTimer on
 * the main thread decides the outcome. When the timer ends, onFinish reads the activity's
 * smsReceived flag; only if it is still false does it close the waiting dialog and show the retry
 * toast.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.util.ServerAddress;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Yes in dialog 4: asks the server to SMS the password to the number and waits up to 60 s for it.
 */
final class ConfirmYesListener implements View.OnClickListener {
	final ForgotPasswordActivity activity;

	ConfirmYesListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissDialog(4);
		ForgotPasswordActivity.showWaitingDialog(activity);
		// The number is read on the main thread before the worker starts, so the thread captures
		// that value.
		final String mobile = activity.mobileNumber;
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(ServerAddress.get() + "/portal/api/passwordApi.jsp?");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("type", "forgotPassword"));
					nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// The reply is never read: success is judged only by whether an SMS arrives
					// before the timer ends, and a failed request is only logged.
					new DefaultHttpClient().execute(httpPost);
				} catch (Exception e) {
					Log.e("ForgotPasswordActivity", "Exeption during forgotPassword request - " + e);
				}
			}
		}.start();
		// The timer goes into the activity's countDownTimer field, replacing any earlier one
		// stored there; onTick does nothing, so only the end at 60000 ms matters.
		activity.countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// When smsReceived is set, the receiver has already dismissed the waiting dialog,
				// so the timer stays silent.
				if (!activity.smsReceived) {
					ForgotPasswordActivity.dismissWaitingDialog(activity);
					Toast.makeText(activity, "No SMS received, please try again", Toast.LENGTH_LONG).show();
				}
			}
		}.start();
	}
}
