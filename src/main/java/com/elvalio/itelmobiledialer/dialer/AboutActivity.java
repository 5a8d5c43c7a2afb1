/*
 * Shows the About screen: onCreate calls the base class and inflates the about layout, and no
 * state is kept.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.os.Bundle;

import com.excel_telecom_group_pty_ltd.dialer.R;

/**
 * Static About screen; it only inflates a layout, like FAQActivity.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
	}
}
