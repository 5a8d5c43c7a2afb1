/*
 * Copies the chosen country's name and id onto the activity whenever the nationality spinner's
 * selection changes.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class CountrySelectListener implements AdapterView.OnItemSelectedListener {
	final EditProfileActivity activity;

	CountrySelectListener(EditProfileActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Selections made before the country list has loaded are ignored. After that, position
		// indexes the names and ids lists alike, since both were filled together.
		if (activity.countryIds != null) {
			activity.countryName = (String) activity.countries.get(position);
			activity.selectedCountryId = (String) activity.countryIds.get(position);

			Log.i("jdoe", "mSelectedCountryName = " + activity.countryName);
			Log.i("jdoe", "mSelectedCountyId = "
					+ activity.selectedCountryId);

		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
}
