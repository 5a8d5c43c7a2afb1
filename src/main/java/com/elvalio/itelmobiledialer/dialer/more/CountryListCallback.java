package com.elvalio.itelmobiledialer.dialer.more;

import android.widget.ArrayAdapter;

import com.elvalio.itelmobiledialer.ims.ListCallback;

import java.util.ArrayList;

final class CountryListCallback implements ListCallback {
	final EditProfileActivity activity;

	CountryListCallback(EditProfileActivity activity2) {
		super();
		this.activity = activity2;
	}

	@Override
	public final void onListLoaded(ArrayList list) {
		EditProfileActivity profileActivity = this.activity;
		profileActivity.countries = (ArrayList) list.get(0);
		profileActivity.countryIds = (ArrayList) list.get(1);
		ArrayAdapter arrayAdapter = new ArrayAdapter(profileActivity,
				android.R.layout.simple_spinner_item, profileActivity.countries);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		profileActivity.nationalitySpinner.setAdapter(arrayAdapter);
		profileActivity.nationalitySpinner.setSelection(EditProfileActivity.findIndex(
				profileActivity.countries, profileActivity.profileCountry));
	}
}
