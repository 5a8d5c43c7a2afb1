/*
 * Uses the list position as an index into CountryUtil.codes, which relies on names and codes being
 * aligned: tapping row 1, "Kenya", returns "KE". The result is RESULT_OK carrying that code, and
 * the screen finishes at once.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.util.CountryUtil;

/**
 * Country picker: lists CountryUtil.names and returns the picked one's code as "CountryCode".
 */
public class SelectCountryActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CountryUtil.names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("CountryCode", CountryUtil.codes[position]));
		finish();
	}
}
