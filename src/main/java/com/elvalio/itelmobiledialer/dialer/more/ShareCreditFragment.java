/*
 * Menu screen with a back button and two buttons that open the credit sharing and recharge report
 * activities. onCreateView inflates the layout and keeps the application context in a static
 * field. onActivityCreated, which runs after it, finds the buttons and makes this fragment their
 * click handler.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.excel_telecom_group_pty_ltd.dialer.R;
import com.elvalio.itelmobiledialer.dialer.RechargeReportActivity;
import com.elvalio.itelmobiledialer.dialer.ShareCreditActivity;

public final class ShareCreditFragment extends Fragment implements View.OnClickListener {

	private ViewGroup rootView = null;
	private Bundle savedState;
	/**
	 * Set in onCreateView and used to build the launch Intents, so clicks rely on a view having
	 * been created first.
	 */
	private static Context appContext;
	Button backButton;
	Button shareCreditButton;
	Button shareReportButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.savedState = savedInstanceState;
		appContext = inflater.getContext().getApplicationContext();

		this.rootView = (ViewGroup) inflater.inflate(
				R.layout.share_credit_main_layout_new, null);

		return this.rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.savedState = savedInstanceState;

		backButton = (Button) this.rootView.findViewById(R.id.backBtn);
		backButton.setOnClickListener(new ShareCreditBackListener(this));
		this.shareCreditButton = (Button) this.rootView.findViewById(R.id.shareCredit);
		this.shareCreditButton.setOnClickListener(this);
		this.shareReportButton = (Button) this.rootView.findViewById(R.id.shareReport);
		this.shareReportButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.shareCredit:
			intent = new Intent(appContext, ShareCreditActivity.class);
			startActivity(intent);
			break;
		case R.id.shareReport:
			intent = new Intent(appContext, RechargeReportActivity.class);
			// Unlike the share button, this launch carries a historyType extra of 1 for the report
			// activity to read.
			intent.putExtra("historyType", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
