/*
 * Click handler that forwards the save button press to the edit-profile activity's saveProfile
 * method.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.view.View;

final class EditProfileSaveListener implements View.OnClickListener {
	final EditProfileActivity activity;

	EditProfileSaveListener(EditProfileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.saveProfile();
	}
}
