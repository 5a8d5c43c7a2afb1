/*
 * Profile editing screen. On creation it reads the username and password from the "MobileDialer"
 * preferences, shows a progress dialog and starts ProfileFetchTask, and registers a local receiver
 * for the profile intent action. It also asks CountryFetcher for the country list while the
 * spinner shows a placeholder. Its package-visible helpers let the listener, callback and task
 * classes drive the screen: filling fields, toggling the progress dialog and showing toasts.
 * saveProfile sends the field values and selectedCountryId through ProfileSaveTask.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.excel_telecom_group_pty_ltd.dialer.R;
import com.elvalio.itelmobiledialer.ims.CountryFetcher;
import com.elvalio.itelmobiledialer.util.ServerAddress;

import java.util.ArrayList;

public class EditProfileActivity extends Activity{
	
	/**
	 * Raw lists expected to hold Strings, since findIndex casts every element to String.
	 */
	ArrayList countries;
	Button backButton;
	Button saveButton;
	ProgressDialog progressDialog;
	EditText nameField;
	EditText dobField;
	EditText emailField;
	Spinner nationalitySpinner;
	/**
	 * Static, so it is built once from ServerAddress when the class loads.
	 */
	static String profileUrl = ServerAddress.get() + "/portal/profilePictureHandler.do?";
	String countryName = "";
	ArrayList countryIds;
	String selectedCountryId = "";
	String profileCountry = "";
	String username;
	String password;
	Context context;
	private SharedPreferences prefs;

	/**
	 * The same receiver instance is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver profileReceiver = new ProfileUpdateReceiver(this);
	
	// Position of the value in the list, or 0 when it is not there
	static int findIndex(ArrayList list, String value) {
		// Because a missing value also returns 0, the first entry is chosen; with [A, B] and value
		// C the result is 0, the same as for A.
		for (int i = 0; i < list.size(); i++) {
			if (((String) list.get(i)).equals(value)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Nulling the field makes repeated calls do nothing.
	 */
	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	void showProfile(String name, String dob, String email, String country) {
		nameField.setText(name);
		dobField.setText(dob);
		emailField.setText(email);
		// The country is only stored here; the spinner is left unchanged.
		profileCountry = country;
	}

	final void showProgress(String msg) {
        // Indeterminate and cancelable, so the user can dismiss it with back.
        progressDialog = ProgressDialog.show(EditProfileActivity.this, "", msg, true);
        progressDialog.setCancelable(true);
    }

	void saveProfile() {
		Log.d("EditProfileActivity", "saveProfile ++");
		showProgress("uploading profile");
		String name = nameField.getText().toString();
		String dob = dobField.getText().toString();
		String email = emailField.getText().toString();
		Log.i("ProfileDebug", "saveProfileInfo....");
		Log.i("ProfileDebug", "name = " + name);
		Log.i("ProfileDebug", "dob = " + dob);
		Log.i("ProfileDebug", "mailid = " + email);
		Log.i("ProfileDebug", "mSelectedCountryId = " + selectedCountryId);
		// ProfileSaveTask receives url, username, password, name, email, country id and dob in
		// that order, so the order here must match what the task reads.
		new ProfileSaveTask(this).execute(new String[]{profileUrl, username, password, name, email, selectedCountryId, dob});
		Log.d("EditProfileActivity", "saveProfile --");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_edit_profile);
		
		prefs = getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username = prefs.getString("username", "");
		password = prefs.getString("password", "");
		
		nameField = (EditText)findViewById(R.id.name);
		dobField = (EditText)findViewById(R.id.dob);
		emailField = (EditText)findViewById(R.id.email);
		nationalitySpinner = (Spinner)findViewById(R.id.pr_nationality);
		
		backButton = (Button)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new EditProfileBackListener(this));
		
		saveButton = (Button)findViewById(R.id.save_button);
		saveButton.setOnClickListener(new EditProfileSaveListener(this));
		
        LocalBroadcastManager.getInstance(this).registerReceiver(profileReceiver, 
    			new IntentFilter("com.elvalio.dialer.profile_intent_filter"));
        
        context = this;
        
        showProgress("Fetching profile");
    	ProfileFetchTask fetchTask = new ProfileFetchTask(this);
    	fetchTask.execute(new String[]{profileUrl, username, password});
        
        // The spinner holds a single placeholder item until the country list arrives through
        // CountryListCallback.
        countries = new ArrayList();
		countries.add("Please wait...");
		ArrayAdapter dataAdapter = new ArrayAdapter(EditProfileActivity.this, android.R.layout.simple_spinner_item, countries);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nationalitySpinner.setAdapter(dataAdapter);
		
		nationalitySpinner.setOnItemSelectedListener(new CountrySelectListener(this));
		
		CountryListCallback countryCb = new CountryListCallback(this);
		// The country list comes from the signup endpoint with the type=country query.
		String url = ServerAddress.get() + "/portal/pin/signup.jsp?type=country";
		new CountryFetcher(this).fetchCountries(url, countryCb);
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy with the instance that was registered.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(profileReceiver);
		super.onDestroy();
	}
}
