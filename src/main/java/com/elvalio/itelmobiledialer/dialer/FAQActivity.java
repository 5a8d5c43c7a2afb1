/*
 * Shows a static FAQ screen by inflating the faq layout; it holds no state or logic of its own.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;

import com.excel_telecom_group_pty_ltd.dialer.R;

public class FAQActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.faq);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
