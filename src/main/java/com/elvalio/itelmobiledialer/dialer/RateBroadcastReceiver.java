/*
 * Passes the "response" extra of each broadcast it gets, such as RateCheckTask's, to
 * MissyoucallRateActivity.showRateResponse; an empty text there means the check failed.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RateBroadcastReceiver extends BroadcastReceiver {
	final MissyoucallRateActivity activity;

	RateBroadcastReceiver(MissyoucallRateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		MissyoucallRateActivity.showRateResponse(activity, intent.getStringExtra("response"));
	}
}
