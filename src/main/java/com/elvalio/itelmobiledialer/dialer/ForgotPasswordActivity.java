/*
 * Asks the user for a mobile number and confirms through a custom dialog that the account password
 * will be sent by SMS to it. The same receiver object listens on the app's local broadcast channel
 * and for system SMS broadcasts, from onCreate until onDestroy. The static helpers take the
 * activity as an argument and act on its fields: they show and dismiss the waiting dialog, set the
 * SMS flag, and send values to the dialer GUI over local broadcast.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.excel_telecom_group_pty_ltd.dialer.R;

public class ForgotPasswordActivity extends Activity {
    EditText phoneNumberInput;
    ProgressDialog waitingDialog;
    String mobileNumber;
    CountDownTimer countDownTimer;
    /**
     * Declared volatile, so a write made through markSmsReceived on one thread is visible to reads
     * on any other.
     */
    volatile boolean smsReceived = false;

    /**
     * One receiver instance is registered twice, with the local manager and with the system, so
     * onDestroy must unregister it from both.
     */
    private BroadcastReceiver smsReceiver = new SmsBroadcastReceiver(this);

    /**
     * Clearing the field after dismissing makes a second call a no-op instead of dismissing a
     * dialog that is already gone.
     */
    static void dismissWaitingDialog(ForgotPasswordActivity activity) {
        if (activity.waitingDialog != null) {
            activity.waitingDialog.dismiss();
            activity.waitingDialog = null;
        }
    }

    // Sends a key/value pair to the dialer GUI over the local broadcast channel
    static void sendGuiBroadcast(ForgotPasswordActivity activity, String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    static void markSmsReceived(ForgotPasswordActivity activity) {
        activity.smsReceived = true;
    }

    /**
     * The dialog is indeterminate and has an empty title; it stays up until dismissWaitingDialog
     * is called.
     */
    static void showWaitingDialog(ForgotPasswordActivity activity) {
        activity.waitingDialog = ProgressDialog.show(activity, "",
                activity.getString(R.string.waiting_for_sms), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_layout);

        phoneNumberInput = (EditText) findViewById(R.id.phone_number);
        // The local registration only receives intents sent through LocalBroadcastManager inside
        // this process, such as the sign-up intent action.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver,
                new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
        // This registration is with the system, for incoming SMS broadcasts.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Dialog 4 is the confirmation; its text is built from mobileNumber when the dialog is
            // created, and the Yes and No buttons get listeners that hold this activity.
            case 4:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.signup_confirm_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView text = (TextView) dialog.findViewById(R.id.alert_text);
                text.setText("System will SMS your MissYou Call account password to "
                        + mobileNumber + ".\nDo you want to continue?");
                dialog.show();
                Button ok = (Button) dialog.findViewById(R.id.buttonYes);
                ok.setOnClickListener(new ConfirmYesListener(this));
                Button cancel = (Button) dialog.findViewById(R.id.buttonNo);
                cancel.setOnClickListener(new ConfirmNoListener(this));

                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        // The system registration from onCreate is undone here as well, matching the two
        // registrations.
        unregisterReceiver(smsReceiver);
    }

    public void onOk(View v) {
        switch (v.getId()) {
            case R.id.submitButton:
                // The number is used exactly as typed; the only check is that it is not empty,
                // which instead shows a toast asking for the number with its country code.
                mobileNumber = phoneNumberInput.getText().toString();
                if (mobileNumber.length() > 0) {
                    // Managed dialogs are cached, so removing dialog 4 first makes showDialog run
                    // onCreateDialog again and show the number just entered rather than an earlier
                    // one.
                    removeDialog(4);
                    showDialog(4);
                } else {
                    Toast.makeText(this,
                            "Please enter your mobile number with country code",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
