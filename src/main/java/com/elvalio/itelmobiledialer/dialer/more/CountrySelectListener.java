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
		EditProfileActivity spinner = activity;

		if (spinner.countryIds != null) {
			spinner.countryName = (String) spinner.countries.get(position);
			spinner.selectedCountryId = (String) spinner.countryIds.get(position);

			Log.i("jdoe", "mSelectedCountryName = " + spinner.countryName);
			Log.i("jdoe", "mSelectedCountyId = "
					+ spinner.selectedCountryId);

		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
}
