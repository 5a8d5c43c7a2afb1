/*
 * Collects the old password, a new password and its confirmation, checks them locally, and hands a
 * valid set to ChangePasswordTask, which talks to the server and clears the busy flag when it
 * finishes. The username is read from the "MobileDialer" preferences when the screen is created.
 * On success the task writes the new password into those same preferences, reading both
 * newPassword and prefs straight from this activity. The busy flag makes save taps ignored while a
 * request is running.
 */
package com.elvalio.itelmobiledialer.dialer.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.excel_telecom_group_pty_ltd.dialer.R;
import com.elvalio.itelmobiledialer.dialer.ForgotPasswordActivity;
import com.elvalio.itelmobiledialer.util.ServerAddress;

public class ChangePasswordActivity extends Activity{

	/**
	 * Package-visible because ChangePasswordTask resets it in onPostExecute after both success and
	 * failure.
	 */
	boolean busy = false;
	private EditText oldPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	private String username;
	private String passwordUrl = ServerAddress.get() + "/portal/api/passwordApi.jsp?";
	SharedPreferences prefs;
	/**
	 * Kept as a field rather than a local because the task reads it after a successful change to
	 * store it.
	 */
	String newPassword;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_layout);
		
		prefs = this.getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username = prefs.getString("username", "");
		
		oldPasswordField = (EditText)findViewById(R.id.old_password);
		newPasswordField = (EditText)findViewById(R.id.new_password);
		confirmPasswordField = (EditText)findViewById(R.id.confirm_password);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dispatches on the clicked view id, so the forgot-password view and the save button share
	 * this one handler.
	 */
	public void onOk(View v){
		switch(v.getId()){
		case R.id.forgotPassword:
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			break;
			
		case R.id.save_button:
			
			if(busy){
				break;
			}
			
			// The flag is raised before validation, so each failing branch below has to lower it
			// again; only the branch that starts the task leaves it raised.
			busy = true;
			
			String oldPassword = oldPasswordField.getText().toString();
			newPassword = newPasswordField.getText().toString();
			String confirmPassword = confirmPasswordField.getText().toString();
			
			// The match check runs first, so two empty new-password fields pass it and are caught
			// by the emptiness check below.
			if(!newPassword.equals(confirmPassword)){
				busy = false;
				Toast.makeText(this, "The new password and its confirmation do not match", Toast.LENGTH_SHORT).show();
			}
			else if((oldPassword.length() != 0)&&(newPassword.length() != 0)&&(confirmPassword.length() != 0)){
				// The new password travels as the execute argument and arrives in changePassword
				// as params[0].
				new ChangePasswordTask(this, passwordUrl, username, oldPassword, this).execute(new String[]{newPassword});
			}
			else{
				busy = false;
				Toast.makeText(this, "Please fill out all the information needed", Toast.LENGTH_SHORT).show();
			}
			
			break;
					
		}
	}
}
