/*
 * Settings screen backed by the MobileDialer shared preferences: toggles for auto login and native
 * dialer integration, a language spinner, and entries to change the password or rate the app.
 * onCreateView inflates the layout and records the application context in a static field.
 * onActivityCreated, which runs after it, finds the views, attaches listeners and loads saved
 * toggle states. onResume restores the saved language position, and LanguageSelectListener saves a
 * new choice and calls restartApp.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.excel_telecom_group_pty_ltd.dialer.R;
import com.elvalio.itelmobiledialer.dialer.RootActivity;

public final class SettingsFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Static so restartApp can use it without an instance. It is set in onCreateView, so a view
	 * must have been created before a restart.
	 */
	static Context appContext;
	private ViewGroup rootView = null;
	private Bundle savedState;
	Button backButton;
	private Button changePasswordButton;
	private Button rateButton;
	ToggleButton autoLoginToggle;
	ToggleButton nativeDialerToggle;
	Spinner languageSpinner;
	SharedPreferences preferences;
	/**
	 * Parallel arrays: index i of languageNames is shown in the spinner and index i of
	 * languageCodes is stored when it is picked, so both must keep the same length and order.
	 */
	String[] languageNames = { "English", "Spanish", "French", "Chinese" };
	String[] languageCodes = { "en", "es", "fr", "zh" };
	/**
	 * Counts spinner selection callbacks so LanguageSelectListener can skip the first one.
	 */
	int selectionCount = 0;

	// Schedules RootActivity to start shortly and kills the process so the new language applies
	static void restartApp() {
		Intent restartIntent = new Intent(appContext, RootActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 123456, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 100 ms from now, and System.exit ends this process meanwhile, so
		// RootActivity launches in a new process. FLAG_CANCEL_CURRENT replaces any earlier pending
		// intent with the same request code.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
		System.exit(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		savedState = savedInstanceState;
		appContext = inflater.getContext().getApplicationContext();

		rootView = (ViewGroup) inflater.inflate(
				R.layout.more_settings_layout, null);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		savedState = savedInstanceState;
		Context applicationContext = getActivity().getApplicationContext();
		preferences = applicationContext.getSharedPreferences("MobileDialer",
				Context.MODE_PRIVATE);
		backButton = (Button) rootView.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new SettingsBackListener(this));
		changePasswordButton = (Button) rootView.findViewById(R.id.changePassArrow);
		changePasswordButton.setOnClickListener(this);
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.changePasswordLayout);
		layout.setOnClickListener(this);
		rateButton = (Button) rootView.findViewById(R.id.rateArrow);
		rateButton.setOnClickListener(this);
		layout = (LinearLayout) rootView.findViewById(R.id.rateLayout);
		layout.setOnClickListener(this);
		autoLoginToggle = (ToggleButton) rootView.findViewById(R.id.toggleAutoLogin);
		autoLoginToggle.setOnClickListener(this);
		// Both toggles store an R.id value rather than a boolean. The yes id means on, and a
		// missing key defaults to the no id, so a first launch shows them off.
		autoLoginToggle.setChecked(preferences.getInt("autostart", R.id.auto_start_no) == R.id.auto_start_yes);
		autoLoginToggle.setEnabled(true);
		nativeDialerToggle = (ToggleButton) rootView.findViewById(R.id.toggleNativeDialer);
		nativeDialerToggle.setOnClickListener(this);
		nativeDialerToggle.setChecked(preferences.getInt("integratewithdialer", R.id.integrate_native_no) == R.id.integrate_native_yes);
		nativeDialerToggle.setEnabled(true);
		languageSpinner = (Spinner) rootView.findViewById(R.id.languageSpinner);
		ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, languageNames);
		languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSpinner.setAdapter(languageAdapter);
		languageSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePasswordLayout:
		case R.id.changePassArrow:
			Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.toggleAutoLogin:
			ToggleButton button = (ToggleButton) v;
			// A ToggleButton has already flipped its state when the click listener runs, so
			// isChecked is the new value and is written straight through.
			if (button.isChecked()) {
				preferences.edit()
						.putInt("autostart", R.id.auto_start_yes).commit();
			} else {
				preferences.edit()
						.putInt("autostart", R.id.auto_start_no).commit();
			}
			break;
		case R.id.toggleNativeDialer:
			ToggleButton button2 = (ToggleButton) v;
			if (button2.isChecked()) {
				preferences
						.edit()
						.putInt("integratewithdialer",
								R.id.integrate_native_yes).commit();
			} else {
				preferences.edit()
						.putInt("integratewithdialer",
								R.id.integrate_native_no).commit();
			}
			break;
		case R.id.rateLayout:
		case R.id.rateArrow:
			// Opens the store app's listing for this package. If no activity handles that URI, it
			// falls back to the same listing on the web.
			Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
								+ appContext.getPackageName())));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		// Restores the index LanguageSelectListener saved under lanaguage_selection. -1 means
		// nothing saved yet, which leaves the spinner at its first entry.
		int pos = preferences.getInt("lanaguage_selection", -1);
		if (pos != -1) {
			languageSpinner.setSelection(pos);// Set the spinner position as the
												// saved position
		}
		super.onResume();
	}

}
