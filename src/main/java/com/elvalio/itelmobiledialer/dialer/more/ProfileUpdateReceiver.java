/*
 * Receives the profile broadcasts and updates the edit-profile activity: an update result shows a
 * toast, and a fetch result fills the form. Both close the progress indicator first.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class ProfileUpdateReceiver extends BroadcastReceiver {
	final EditProfileActivity activity;

	ProfileUpdateReceiver(EditProfileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i("ProfileConfirmActivity", "Broadcast message received");
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The update key is checked first, so an Intent carrying both keys is handled only as
			// an update.
			if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_profile_successful")) {
				activity.dismissProgress();
				String status = extras.getString("com.elvalio.itelmobiledialer.message.update_profile_successful");
				if ("success".equals(status)) {
					activity.showToast("Profile upload done");
				} else {
					activity.showToast("Profile upload failed");
				}
			} else if (extras.containsKey("com.elvalio.itelmobiledialer.message.get_profile_successful")) {
				activity.dismissProgress();
				String status = extras.getString("com.elvalio.itelmobiledialer.message.get_profile_successful");
				// A failed fetch only dismisses the progress indicator, with no toast, and leaves
				// the form unchanged.
				if ("success".equals(status)) {
					String name = extras.getString("name");
					String email = extras.getString("email");
					String country = extras.getString("country");
					String dob = extras.getString("dob");
					activity.showProfile(name, dob, email, country);
				}
			}
		}
	}
}
