/*
 * Forwards a tap on the service screen's back button to the host activity's onBackPressed, so it
 * behaves like the system back key.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.view.View;

final class ServiceBackListener implements View.OnClickListener {

    final ServiceFragment serviceFragment;

    ServiceBackListener(ServiceFragment serviceFragment) {
    	this.serviceFragment = serviceFragment;
    }

	@Override
	public final void onClick(View v) {
		serviceFragment.getActivity().onBackPressed();
	}
    
}
