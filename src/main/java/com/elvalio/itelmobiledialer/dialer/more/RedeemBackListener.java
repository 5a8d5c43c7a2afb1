/*
 * Forwards a tap on the redeem screen's back button to the host activity's onBackPressed, so it
 * behaves like the system back key.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.view.View;

final class RedeemBackListener implements View.OnClickListener {

    final RedeemFragment redeemFragment;

    RedeemBackListener(RedeemFragment redeemFragment) {
    	this.redeemFragment = redeemFragment;
    }

	@Override
	public final void onClick(View v) {
		redeemFragment.getActivity().onBackPressed();
	}
    
}
