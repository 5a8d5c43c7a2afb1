/*
 * Click handler that routes the edit-profile screen's back button to the activity's normal back
 * navigation.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.view.View;

final class EditProfileBackListener implements View.OnClickListener {
	final EditProfileActivity activity;

	EditProfileBackListener(EditProfileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.onBackPressed();
	}
}
