/*
 * Starts one CreditApiTask when created and shows each reply line as a list row; a server error
 * arrives as a one-row list. A missing historyType extra gives 1, so {"history","historyType","1"}
 * is sent.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/**
 * Lists the account's history from the server: shares for historyType 1, redeems for 2.
 */
public class RechargeReportActivity extends ListActivity implements CreditApiTask.ReplyListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String historyType = String.valueOf(getIntent().getIntExtra("historyType", 1));
		new CreditApiTask(this, this).execute(new String[] { "history", "historyType", historyType });
	}

	@Override
	public void onReply(String[] lines) {
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}
}
