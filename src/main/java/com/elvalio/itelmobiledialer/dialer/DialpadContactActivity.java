/*
 * Lists contacts from a content URI that arrives as the "Uri" intent extra, using a
 * support-library loader that feeds a ContactCursorAdapter behind the list view. onCreate wires
 * the adapter to the list and starts loader 0. The loader callbacks then build the query, hand
 * each finished cursor to the adapter, and detach it on reset.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.excel_telecom_group_pty_ltd.dialer.R;

public class DialpadContactActivity extends FragmentActivity implements
		android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {
	private String[] projection;
	private ListView listView = null;
	Uri contentUri;
	String matchedNo;
	LinearLayout contactContent;
	ContactCursorAdapter cursorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_root_contact_layout);
		contactContent = (LinearLayout)findViewById(R.id.contact_content);
		// The caller must supply the "Uri" extra, since every query the loader runs goes against
		// this URI.
		contentUri = Uri.parse(getIntent().getStringExtra("Uri"));
		matchedNo = getIntent().getStringExtra("matchedNo");

		cursorAdapter = new ContactCursorAdapter(this);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(cursorAdapter);

		// Prepare the loader. Either re-connect with an existing one,
		// or start a new one.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	// Creates the contacts loader
	@Override
	public final android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// Creates a new loader after the initLoader () call
		projection = new String[] { ContactsContract.Contacts._ID, // 0
				ContactsContract.Contacts.DISPLAY_NAME, // 1
				ContactsContract.Contacts.LOOKUP_KEY, // 2
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 3
				ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER, };

		// Keeps only rows with a non-null, non-empty display name and a phone number flag of 1, so
		// a contact with a blank name or no number never reaches the list.
		String selection = "((" + ContactsContract.Contacts.DISPLAY_NAME
				+ " NOTNULL) AND ("
				+ ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("
				+ ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";
		// The names are sorted with the device's localized collation rather than plain byte order.
		return new android.support.v4.content.CursorLoader(this, contentUri, projection, selection, null,
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	// Loading finished: hand the new cursor to the adapter
	@Override
	public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		// The loader builds a CursorLoader, so the data object here is the query's Cursor, and
		// swapCursor shows the new rows in the list.
		Cursor c = (Cursor) data;
		cursorAdapter.swapCursor(c);
	}

	// Loader reset: release the old cursor
	@Override
	public final void onLoaderReset(android.support.v4.content.Loader loader) {
		// Passing null detaches the adapter from the cursor the loader is about to drop, so the
		// list stops reading from it.
		cursorAdapter.swapCursor(null);
	}

	@Override
	public void onClick(View v) {
		// Only button1 is handled, and it closes the activity; clicks from any other view do
		// nothing.
		switch (v.getId()) {
			case R.id.button1:	
			finish();
		}
		
	}
}
