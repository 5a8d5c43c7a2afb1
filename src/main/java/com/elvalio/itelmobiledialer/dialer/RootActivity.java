/*
 * Acts as the app's hub. onCreate applies a saved language to the resources before inflating the
 * layout, then shows either the login form or the menu, depending on whether both credentials are
 * saved. onClick dispatches on the view id: login writes the credentials to the MobileDialer prefs
 * that CreditApiTask reads, some items start activities, and the rest replace the fragment
 * container.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.excel_telecom_group_pty_ltd.dialer.R;
import com.elvalio.itelmobiledialer.dialer.more.EditProfileActivity;
import com.elvalio.itelmobiledialer.dialer.more.RedeemFragment;
import com.elvalio.itelmobiledialer.dialer.more.ServiceFragment;
import com.elvalio.itelmobiledialer.dialer.more.SetCallerID;
import com.elvalio.itelmobiledialer.dialer.more.SettingsFragment;
import com.elvalio.itelmobiledialer.dialer.more.ShareCreditFragment;

import java.util.Locale;

/**
 * The start: applies the saved language, asks for username and password when none is saved, and
 * offers every screen. The "More" fragments go on the back stack, so their back buttons return here.
 */
public class RootActivity extends FragmentActivity {
	/**
	 * Set in onCreate before any use; it is the same MobileDialer file that the credit and SMS
	 * code read and write.
	 */
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		String languageCode = prefs.getString("language_code", "");
		// An empty code keeps the device locale; the change must come before setContentView so the
		// layout is inflated with the new strings.
		if (languageCode.length() > 0) {
			Configuration config = getResources().getConfiguration();
			config.setLocale(new Locale(languageCode));
			getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		}
		setContentView(R.layout.root_layout);
		// Both values must be non-empty; a saved username alone still shows the login form.
		showMenu(prefs.getString("username", "").length() > 0 && prefs.getString("password", "").length() > 0);
	}

	/**
	 * The two views are always opposite: one VISIBLE, the other GONE.
	 */
	private void showMenu(boolean show) {
		findViewById(R.id.login_form).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.menu).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showFragment(Fragment fragment) {
		// Each call replaces whatever fragment is in the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
				.addToBackStack(null).commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			String username = ((EditText) findViewById(R.id.username)).getText().toString();
			String password = ((EditText) findViewById(R.id.password)).getText().toString();
			if (username.length() == 0 || password.length() == 0) {
				Toast.makeText(this, "Please enter your username and password", Toast.LENGTH_SHORT).show();
			} else {
				// commit() writes synchronously, so the credentials are stored before any screen
				// opened from the menu reads them.
				prefs.edit().putString("username", username).putString("password", password).commit();
				showMenu(true);
			}
			break;
		case R.id.menu_contacts:
			// The contacts screen gets its content URI as a string extra under "Uri".
			startActivity(new Intent(this, DialpadContactActivity.class).putExtra("Uri",
					ContactsContract.Contacts.CONTENT_URI.toString()));
			break;
		case R.id.menu_invite:
			startActivity(new Intent(this, InviteMainActivity.class));
			break;
		case R.id.menu_edit_profile:
			startActivity(new Intent(this, EditProfileActivity.class));
			break;
		case R.id.menu_caller_id:
			startActivity(new Intent(this, SetCallerID.class));
			break;
		case R.id.menu_settings:
			showFragment(new SettingsFragment());
			break;
		case R.id.menu_service:
			showFragment(new ServiceFragment());
			break;
		case R.id.menu_redeem:
			showFragment(new RedeemFragment());
			break;
		case R.id.menu_share_credit:
			showFragment(new ShareCreditFragment());
			break;
		}
	}
}
