/*
 * Offers four ways to invite friends. SMS and email both open InviteFriendsActivity, with a
 * boolean "email" extra telling it which mode to use. Facebook and Twitter each build a plain-text
 * ACTION_SEND intent and look for a matching share target. They launch the first activity whose
 * class name contains the service name, and show a toast when none matches.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.excel_telecom_group_pty_ltd.dialer.R;

import java.util.List;

public class InviteMainActivity extends Activity implements View.OnClickListener{

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invite_friends_main_layout_missyou);
		handler = new Handler();
		// Each of the four invite views sends its clicks to this activity's onClick, which tells
		// them apart by view ID.
		LinearLayout invite_sms_btn = (LinearLayout) findViewById(R.id.invite_sms);
		invite_sms_btn.setOnClickListener(this);
		View invite_email_btn = findViewById(R.id.invite_email);
		invite_email_btn.setOnClickListener(this);
		View invite_facebook_btn = findViewById(R.id.invite_facebook);
		invite_facebook_btn.setOnClickListener(this);
		View invite_twitter_btn = findViewById(R.id.invite_twitter);
		invite_twitter_btn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.invite_sms:
				// Both SMS and email open the same screen; the "email" extra is false here and
				// true in the next case.
				Intent intentSMS = new Intent(this, InviteFriendsActivity.class);
				intentSMS.putExtra("email", false);
				startActivity(intentSMS);
				break;
			case R.id.invite_email:
				Intent intentEMAIL = new Intent(this, InviteFriendsActivity.class);
				intentEMAIL.putExtra("email", true);
				startActivity(intentEMAIL);
				break;
			case R.id.invite_facebook:
				// The subject and share text are read from the clicked view's tags, keyed by
				// string resource IDs; a view without those tags gives null extras.
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, (String)v.getTag(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, (String)v.getTag(R.string.share_text_facebook));

				PackageManager pm = v.getContext().getPackageManager();
				// This lists every activity that can handle a plain-text ACTION_SEND, and the loop
				// below picks from them.
				List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
				boolean appLaunched = false;
				for(final ResolveInfo app : activityList) 
				{
					// The match is a case-sensitive substring test on the activity class name; the
					// first match wins and the loop stops.
					if((app.activityInfo.name).contains("facebook")) 
					{
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// Pinning the component makes the share go straight to the matched
						// activity without showing a chooser, and NEW_TASK starts it in its own
						// task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						intent.setComponent(name);
						v.getContext().startActivity(intent);
						appLaunched = true;
						break;
					}
				}
				// appLaunched stays false when the list is empty or nothing matched, and that case
				// shows the not-installed toast.
				if(!appLaunched)
					Toast.makeText(this, "Facebook application is not installed", Toast.LENGTH_LONG).show();
				break;
			case R.id.invite_twitter:
				// The Twitter case repeats the Facebook flow, using its own share-text tag and
				// matching on "twitter" in the activity name.
				final Intent twIntent = new Intent(Intent.ACTION_SEND);
				twIntent.setType("text/plain");
				twIntent.putExtra(Intent.EXTRA_SUBJECT, (String)v.getTag(R.string.app_name));
				twIntent.putExtra(Intent.EXTRA_TEXT, (String)v.getTag(R.string.share_text_twitter));
				PackageManager list = v.getContext().getPackageManager();
				List<ResolveInfo> activityLst = list.queryIntentActivities(twIntent, 0);
				boolean twApplicationLaunched = false;
				for(final ResolveInfo app : activityLst) 
				{
					if((app.activityInfo.name).contains("twitter")) 
					{
						final ActivityInfo activity = app.activityInfo;
						final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
						twIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						twIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						twIntent.setComponent(name);
						v.getContext().startActivity(twIntent);
						twApplicationLaunched = true;
						break;
					}
				}
				if(!twApplicationLaunched)
					Toast.makeText(this, "Twitter application is not installed", Toast.LENGTH_LONG).show();
				break;
		}
	}
}
