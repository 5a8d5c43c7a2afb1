/*
 * Caller ID entry screen. It prefills the field from "phone" in the "MobileDialer" preferences. On
 * submit it saves non-empty text back, broadcasts the setcallerid action locally and closes. Back
 * closes without saving.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.excel_telecom_group_pty_ltd.dialer.R;

public class SetCallerID extends Activity {

	private EditText callerIdField;
	private SharedPreferences prefs;

	/**
	 * Dispatches on view id. An empty field on submit does nothing and leaves the screen open.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.submit:
			
			String callerId = this.callerIdField.getText().toString();
			if (callerId.length() > 0) {
				// commit writes synchronously, so receivers of the broadcast below read the new
				// value from the preferences.
				prefs.edit().putString("phone", callerId).commit();
				Intent intentInformDialer = new Intent("com.elvalio.itelmobiledialer.setcallerid");
				intentInformDialer.putExtra("com.elvalio.itelmobiledialer.setcallerid", "");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intentInformDialer);
				finish();
			}
			break;
			
		case R.id.back_btn:
			
			finish();
			break;
					
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more_set_callerid);
		
		prefs = this.getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		String callerID = prefs.getString("phone", "");
		
		callerIdField = (EditText)findViewById(R.id.callerID);
		callerIdField.setText(callerID);
	}
}
