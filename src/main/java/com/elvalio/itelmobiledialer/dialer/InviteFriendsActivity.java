/*
 * Builds an ACTION_SENDTO intent for the typed recipient and hands it to whichever app handles
 * mailto or smsto, so this screen sends nothing itself. The email flag is read once in onCreate
 * and chooses the hint, the empty-field message and the intent type.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.excel_telecom_group_pty_ltd.dialer.R;

/**
 * Sends the invite text by SMS to a number, or by e-mail to an address when the "email" extra is
 * true.
 */
public class InviteFriendsActivity extends Activity {
	private EditText recipientField;
	private boolean email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends_layout);
		email = getIntent().getBooleanExtra("email", false);
		recipientField = (EditText) findViewById(R.id.recipient);
		recipientField.setHint(email ? "E-mail address" : "Mobile number");
	}

	/**
	 * The only check is that the field isn't empty; the text goes into the URI exactly as typed.
	 */
	public void onClick(View v) {
		String recipient = recipientField.getText().toString();
		if (recipient.length() == 0) {
			Toast.makeText(this, email ? "Please enter an e-mail address" : "Please enter a mobile number",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		if (email) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipient));
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_text));
		} else {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipient));
			// SMS apps read the body from the "sms_body" extra rather than from EXTRA_TEXT.
			intent.putExtra("sms_body", getString(R.string.invite_text));
		}
		startActivity(intent);
	}
}
