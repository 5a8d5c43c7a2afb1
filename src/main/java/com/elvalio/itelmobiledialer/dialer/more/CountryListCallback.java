/*
 * Fills the nationality spinner once the country list arrives: it stores the loaded names and ids
 * on the activity, binds the names to the spinner, then preselects the profile's country.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.widget.ArrayAdapter;

import com.elvalio.itelmobiledialer.ims.ListCallback;

import java.util.ArrayList;

final class CountryListCallback implements ListCallback {
	final EditProfileActivity activity;

	CountryListCallback(EditProfileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onListLoaded(ArrayList list) {
		// Element 0 holds display names and element 1 the matching ids, in the same order, so one
		// spinner position indexes both lists.
		activity.countries = (ArrayList) list.get(0);
		activity.countryIds = (ArrayList) list.get(1);
		ArrayAdapter arrayAdapter = new ArrayAdapter(activity,
				android.R.layout.simple_spinner_item, activity.countries);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.nationalitySpinner.setAdapter(arrayAdapter);
		activity.nationalitySpinner.setSelection(EditProfileActivity.findIndex(
				activity.countries, activity.profileCountry));
	}
}
