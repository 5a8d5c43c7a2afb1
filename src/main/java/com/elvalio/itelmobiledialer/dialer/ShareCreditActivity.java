/*
 * Both fields must be filled before a CreditApiTask is started with
 * {"shareCredit","recipient",r,"amount",a}. The amount goes as typed text, and the server's reply
 * lines, or a one-line error, are joined with newlines into the result view.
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
 * Gives an amount of the account's credit to another user and shows the server's answer.
 */
public class ShareCreditActivity extends Activity implements CreditApiTask.ReplyListener {
	private EditText recipientField;
	private EditText amountField;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_credit_layout);
		recipientField = (EditText) findViewById(R.id.recipient);
		amountField = (EditText) findViewById(R.id.amount);
		resultView = (TextView) findViewById(R.id.result);
	}

	public void onClick(View v) {
		String recipient = recipientField.getText().toString();
		String amount = amountField.getText().toString();
		if (recipient.length() == 0 || amount.length() == 0) {
			Toast.makeText(this, "Please fill out all the information needed", Toast.LENGTH_SHORT).show();
		} else {
			// CreditApiTask pairs the arguments after the type, so each name must come right
			// before its value: recipient, then amount.
			new CreditApiTask(this, this).execute(new String[] { "shareCredit", "recipient", recipient, "amount", amount });
		}
	}

	@Override
	public void onReply(String[] lines) {
		resultView.setText(TextUtils.join("\n", lines));
	}
}
