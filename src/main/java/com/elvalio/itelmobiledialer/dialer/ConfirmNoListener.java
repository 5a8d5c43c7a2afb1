/*
 * Handles the No button of the forgot-password confirmation by dismissing dialog 4, so no request
 * is sent.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

final class ConfirmNoListener implements View.OnClickListener {
	final ForgotPasswordActivity activity;

	ConfirmNoListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissDialog(4);
	}
}
