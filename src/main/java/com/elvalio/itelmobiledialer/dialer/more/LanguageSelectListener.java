/*
 * Reacts to a language spinner choice by saving it to the fragment's preferences and restarting
 * the app so the new language takes effect.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
	final SettingsFragment fragment;

	LanguageSelectListener(SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectionCount ++;
		// The first selection comes from the spinner setup, not from the user
		if(fragment.selectionCount > 1) {
			int index = fragment.languageSpinner.getSelectedItemPosition();
		SharedPreferences.Editor edit = fragment.preferences.edit();
		// Stores the spinner index for onResume to restore, and the code from the parallel
		// languageCodes array, so position 2 gives "fr". Commit writes synchronously, before
		// restartApp ends the process.
		edit.putInt("lanaguage_selection", index).putString("language_code", fragment.languageCodes[position]).commit();
		SettingsFragment.restartApp();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
		
	}
}
