/*
 * Click handler that passes the settings back button to the hosting activity's back navigation.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.view.View;

final class SettingsBackListener implements View.OnClickListener {
	final SettingsFragment fragment;

	SettingsBackListener(SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.getActivity().onBackPressed();
	}
}
