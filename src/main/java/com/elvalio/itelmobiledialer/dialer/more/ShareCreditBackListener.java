/*
 * Click handler that passes the share-credit back button to the hosting activity's back
 * navigation.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.view.View;

final class ShareCreditBackListener implements View.OnClickListener {
	final ShareCreditFragment fragment;

	ShareCreditBackListener(ShareCreditFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		this.fragment.getActivity().onBackPressed();
	}
}
