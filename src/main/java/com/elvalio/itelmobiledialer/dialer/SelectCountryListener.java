/*
 * Opens SelectCountryActivity for a result with request code 100, which the rate screen must match
 * to read "CountryCode".
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.view.View;

final class SelectCountryListener implements View.OnClickListener {
	final MissyoucallRateActivity activity;

	SelectCountryListener(MissyoucallRateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, SelectCountryActivity.class), 100);
	}
}
