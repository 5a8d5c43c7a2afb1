/*
 * Robolectric tests that drive the account screens through their buttons against the server object
 * from TestSupport. They check toasts, dialogs, the saved prefs and the server's account data.
 * Helpers open change password from the settings fragment and fill its three fields, and
 * background requests are awaited with waitFor before any result is checked.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.ForgotPasswordActivity;
import com.elvalio.itelmobiledialer.dialer.more.ChangePasswordActivity;
import com.elvalio.itelmobiledialer.dialer.more.EditProfileActivity;
import com.excel_telecom_group_pty_ltd.dialer.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends TestSupport {
	/**
	 * Reaches change password the way a user would: the settings fragment from the root menu, then
	 * its arrow.
	 */
	ChangePasswordActivity openChangePassword() {
		open(root, R.id.menu_settings).getView().findViewById(R.id.changePassArrow).performClick();
		return next(root, ChangePasswordActivity.class);
	}

	void fill(ChangePasswordActivity screen, String current, String next, String confirmation) {
		((EditText) screen.findViewById(R.id.old_password)).setText(current);
		((EditText) screen.findViewById(R.id.new_password)).setText(next);
		((EditText) screen.findViewById(R.id.confirm_password)).setText(confirmation);
		screen.findViewById(R.id.save_button).performClick();
	}

	/**
	 * Waits until the newest dialog is no longer the progress dialog, meaning the request has
	 * answered, and returns the result dialog.
	 */
	AlertDialog changePassword(ChangePasswordActivity screen, String current, String next) throws Exception {
		fill(screen, current, next, next);
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void changePasswordChangesItOnTheServerAndInThePrefs() throws Exception {
		// The test account starts with "secret"; after the change, both the server and the
		// MobileDialer prefs must hold the new password.
		AlertDialog dialog = changePassword(openChangePassword(), "secret", "n3w");
		assertEquals("Success", shadowOf(dialog).getTitle().toString());
		assertEquals("n3w", server.accounts.get("alice").password);
		assertEquals("n3w", saved("password"));
		// Pressing OK and idling the main looper runs the dismiss, so the dialog must then be
		// gone.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void changePasswordRefusesAWrongEmptyOrUnconfirmedPasswordAndLinksToForgotPassword() throws Exception {
		ChangePasswordActivity screen = openChangePassword();
		// A wrong current password reaches the server and fails there; the mismatch and empty
		// cases below are stopped by toasts, and the server keeps "secret".
		AlertDialog dialog = changePassword(screen, "wrong", "n3w");
		assertEquals("Change Password Failed", shadowOf(dialog).getMessage().toString());
		fill(screen, "secret", "n3w", "n3x");
		assertEquals("The new password and its confirmation do not match", ShadowToast.getTextOfLatestToast());
		assertEquals("secret", server.accounts.get("alice").password);
		fill(screen, "", "n3w", "n3w");
		assertEquals("Please fill out all the information needed", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.forgotPassword).performClick();
		next(screen, ForgotPasswordActivity.class);
	}

	// An SMS-DELIVER PDU carrying the text in UCS-2
	static byte[] pdu(String text) {
		// The last header byte holds the body length, so the text must fit in 255 bytes, that is
		// 127 UTF-16 units.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] header = { 0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x62, 0x21, 0x51, (byte) 0x81, 0, 0, 0, (byte) body.length };
		out.write(header, 0, header.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	/**
	 * Goes through change password to the forgot-password screen, confirms the number in dialog 4
	 * and checks that the waiting dialog is showing.
	 */
	ForgotPasswordActivity askForPassword(String mobile) {
		ChangePasswordActivity change = openChangePassword();
		change.findViewById(R.id.forgotPassword).performClick();
		ForgotPasswordActivity screen = next(change, ForgotPasswordActivity.class);
		((EditText) screen.findViewById(R.id.phone_number)).setText(mobile);
		screen.findViewById(R.id.submitButton).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.alert_text)).getText().toString().contains(mobile));
		confirm.findViewById(R.id.buttonYes).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		return screen;
	}

	@Test
	public void forgotPasswordStoresThePasswordFromTheServersSms() throws Exception {
		// The outbox records the SMS the server would send, with element [1] as its text; turning
		// that text into a PDU exercises the real SMS_RECEIVED path.
		ForgotPasswordActivity screen = askForPassword("254700000001");
		waitFor(() -> !server.outbox.isEmpty());
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu(server.outbox.get(0)[1]) });
		sms.putExtra("format", "3gpp");
		screen.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
		// The SMS's last word, the account's password "secret", must be saved, the waiting dialog
		// closed and the screen finishing.
		assertEquals("secret", saved("password"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void forgotPasswordToastsOnAnEmptyNumberClosesOnNoAndTimesOut() throws Exception {
		// Built directly rather than from the root menu, to test the empty-number toast and the No
		// button.
		ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		screen.findViewById(R.id.submitButton).performClick();
		assertEquals("Please enter your mobile number with country code", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.phone_number)).setText("999");
		screen.findViewById(R.id.submitButton).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.buttonNo).performClick();
		assertFalse(confirm.isShowing());

		screen = askForPassword("999");
		Dialog waiting = ShadowDialog.getLatestDialog();
		// Idling past the 60-second timer fires onFinish; with no SMS, the dialog closes with the
		// retry toast and the screen stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(waiting.isShowing());
		assertEquals("No SMS received, please try again", ShadowToast.getTextOfLatestToast());
		// The server sends no SMS for 999, so its outbox stays empty.
		assertTrue(server.outbox.isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void editProfileShowsAndSavesTheServersProfile() throws Exception {
		root.findViewById(R.id.menu_edit_profile).performClick();
		EditProfileActivity screen = next(root, EditProfileActivity.class);
		Spinner nationality = (Spinner) screen.findViewById(R.id.pr_nationality);
		// A spinner count of 5 shows that the country list has loaded; the profile fields are
		// checked only after that.
		waitFor(() -> nationality.getCount() == 5);
		assertEquals("Alice Doe", ((EditText) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("alice@example.com", ((EditText) screen.findViewById(R.id.email)).getText().toString());
		assertEquals("1990-04-01", ((EditText) screen.findViewById(R.id.dob)).getText().toString());
		assertEquals("Kenya", nationality.getSelectedItem());

		((EditText) screen.findViewById(R.id.name)).setText("Alice Smith");
		nationality.setSelection(2);
		screen.findViewById(R.id.save_button).performClick();
		waitFor(() -> "Profile upload done".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Alice Smith", server.accounts.get("alice").name);
		// Spinner position 2 is stored on the server as nationality "3", so in this data the ids
		// run one ahead of the positions.
		assertEquals("3", server.accounts.get("alice").nationality);
		// Changing the password on the server makes the nonce hash mismatch, so the second save
		// must fail.
		server.accounts.get("alice").password = "changed elsewhere";
		screen.findViewById(R.id.save_button).performClick();
		waitFor(() -> "Profile upload failed".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.back_btn).performClick();
		assertTrue(screen.isFinishing());
	}
}
