package com.elvalio.itelmobiledialer.dialer.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class ProfileUpdateReceiver extends BroadcastReceiver {
	final EditProfileActivity activity;

	ProfileUpdateReceiver(EditProfileActivity activity2) {
		super();
		this.activity = activity2;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i("ProfileConfirmActivity", "Broadcast message received");
		EditProfileActivity profileActivity = this.activity;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_profile_successful")) {
				profileActivity.dismissProgress();
				String string = extras.getString("com.elvalio.itelmobiledialer.message.update_profile_successful");
				if ("success".equals(string)) {
					profileActivity.showToast("Profile upload done");
					return;
				} else {
					profileActivity.showToast("Profile upload failed");
					return;
				}
			} else if (extras.containsKey("com.elvalio.itelmobiledialer.message.get_profile_successful")) {
				profileActivity.dismissProgress();
				String string2 = extras.getString("com.elvalio.itelmobiledialer.message.get_profile_successful");
				if ("success".equals(string2)) {
					String string3 = extras.getString("name");
					String string4 = extras.getString("email");
					String string5 = extras.getString("country");
					String string6 = extras.getString("dob");
					profileActivity.showProfile(string3, string6, string4, string5);
				}
			}
		}
	}
}
