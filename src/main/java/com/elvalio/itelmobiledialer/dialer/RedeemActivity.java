/*
 * Checks that a PIN was typed, sends it through CreditApiTask as {"redeem","pin",pin}, and shows
 * the reply lines in the result view, one per line.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.excel_telecom_group_pty_ltd.dialer.R;

/**
 * Redeems a voucher PIN on the account and shows the server's answer.
 */
public class RedeemActivity extends Activity implements CreditApiTask.ReplyListener {
	private EditText pinField;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_layout);
		pinField = (EditText) findViewById(R.id.pin);
		resultView = (TextView) findViewById(R.id.result);
	}

	public void onClick(View v) {
		String pin = pinField.getText().toString();
		if (pin.length() == 0) {
			Toast.makeText(this, "Please enter the voucher PIN", Toast.LENGTH_SHORT).show();
		} else {
			new CreditApiTask(this, this).execute(new String[] { "redeem", "pin", pin });
		}
	}

	@Override
	public void onReply(String[] lines) {
		// An error such as "Server error" arrives as the only line and replaces earlier text; an
		// empty reply clears the view.
		resultView.setText(TextUtils.join("\n", lines));
	}
}
