/*
 * Joins the bodies of all PDUs in an SMS_RECEIVED broadcast, because a long message can arrive
 * split over several; any other action supplies plain text instead. It then marks the SMS as
 * received so the timer stays quiet, and sends "start_registration" before finishing the activity.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * Takes the password SMS (from SMS_RECEIVED, or the local signup intent's "message" extra), stores
 * its last word as the password and closes the forgot-password screen.
 */
final class SmsBroadcastReceiver extends BroadcastReceiver {
	final ForgotPasswordActivity activity;

	SmsBroadcastReceiver(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String text = "";
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			for (Object pdu : pdus) {
				// The "format" extra tells createFromPdu whether the PDUs are 3GPP or 3GPP2.
				text += SmsMessage.createFromPdu((byte[]) pdu, intent.getStringExtra("format")).getMessageBody();
			}
		} else {
			text = intent.getStringExtra("message");
		}
		ForgotPasswordActivity.markSmsReceived(activity);
		ForgotPasswordActivity.dismissWaitingDialog(activity);
		// Example: "Your password is secret" splits at spaces into four words and stores "secret".
		String[] words = text.trim().split(" ");
		activity.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
				.putString("password", words[words.length - 1]).commit();
		ForgotPasswordActivity.sendGuiBroadcast(activity, "start_registration", "");
		activity.finish();
	}
}
