/*
 * Builds RootActivity directly instead of through TestSupport's setup and starts no StubServer.
 * The first test begins with empty preferences, logs in, and then walks every menu item: activity
 * items are checked by the intent they start, and fragment items by the fragment shown and its
 * back button. The second saves an account, picks a language in settings, and traps the process
 * exit the app performs, so the saved language, the scheduled restart alarm and the translated
 * labels can be checked.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvalio.itelmobiledialer.dialer.DialpadContactActivity;
import com.elvalio.itelmobiledialer.dialer.InviteMainActivity;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.more.EditProfileActivity;
import com.elvalio.itelmobiledialer.dialer.more.RedeemFragment;
import com.elvalio.itelmobiledialer.dialer.more.ServiceFragment;
import com.elvalio.itelmobiledialer.dialer.more.SetCallerID;
import com.elvalio.itelmobiledialer.dialer.more.SettingsFragment;
import com.elvalio.itelmobiledialer.dialer.more.ShareCreditFragment;
import com.excel_telecom_group_pty_ltd.dialer.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

	@Test
	public void asksForTheAccountThenOffersEveryScreen() throws Exception {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		// The menu stays hidden until an account is entered.
		assertEquals(View.GONE, root.findViewById(R.id.menu).getVisibility());
		root.findViewById(R.id.login_button).performClick();
		assertEquals("Please enter your username and password", ShadowToast.getTextOfLatestToast());
		((EditText) root.findViewById(R.id.username)).setText("alice");
		((EditText) root.findViewById(R.id.password)).setText("secret");
		root.findViewById(R.id.login_button).performClick();
		// Logging in saves both fields in the preferences and swaps the login form for the menu.
		assertEquals("alice", TestSupport.saved("username"));
		assertEquals("secret", TestSupport.saved("password"));
		assertEquals(View.VISIBLE, root.findViewById(R.id.menu).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.login_form).getVisibility());

		int[] items = { R.id.menu_contacts, R.id.menu_invite, R.id.menu_edit_profile, R.id.menu_caller_id };
		Class<?>[] screens = { DialpadContactActivity.class, InviteMainActivity.class, EditProfileActivity.class,
				SetCallerID.class };
		for (int i = 0; i < items.length; i++) {
			root.findViewById(items[i]).performClick();
			// These items only start activities; the test compares the started class names and
			// does not launch them.
			assertEquals(screens[i].getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
		}
		int[] fragmentItems = { R.id.menu_settings, R.id.menu_service, R.id.menu_redeem, R.id.menu_share_credit };
		Class<?>[] fragments = { SettingsFragment.class, ServiceFragment.class, RedeemFragment.class,
				ShareCreditFragment.class };
		// The settings fragment names its back button back_btn, while the other three use backBtn.
		int[] backButtons = { R.id.back_btn, R.id.backBtn, R.id.backBtn, R.id.backBtn };
		for (int i = 0; i < fragmentItems.length; i++) {
			Fragment fragment = TestSupport.open(root, fragmentItems[i]);
			assertEquals(fragments[i], fragment.getClass());
			fragment.getView().findViewById(backButtons[i]).performClick();
			// Running the pending transactions applies the back press at once, so a back stack
			// count of 0 shows each fragment had been pushed and has been popped.
			root.getSupportFragmentManager().executePendingTransactions();
			assertEquals(0, root.getSupportFragmentManager().getBackStackEntryCount());
		}
	}

	@Test
	public void aLanguageChosenInSettingsRestartsTheAppInThatLanguage() throws Exception {
		TestSupport.saveAccount("alice", "secret");
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		Fragment settings = TestSupport.open(root, R.id.menu_settings);
		// Idles the main looper for one 10 ms step, so work posted while settings opened runs
		// before the exit trap is installed.
		TestSupport.waitFor(() -> true);
		// The restart ends the process with System.exit(0); here it throws instead
		SecurityManager previous = System.getSecurityManager();
		// checkPermission is left empty so every other check passes, including putting the
		// previous manager back; only checkExit throws, carrying the status in its message.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			((Spinner) settings.getView().findViewById(R.id.languageSpinner)).setSelection(2);
			fail("the app did not restart");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
			assertEquals("fr", TestSupport.saved("language_code"));
			assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE)
					.getInt("lanaguage_selection", -1));
			AlarmManager alarms = (AlarmManager) root.getSystemService(Context.ALARM_SERVICE);
			// The alarm's PendingIntent must lead back to RootActivity, which is how the app comes
			// back after exiting.
			assertEquals(RootActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
					.getSavedIntent().getComponent().getClassName());
		} finally {
			// Restoring in finally means a failed assertion does not leave later tests with exits
			// that throw.
			System.setSecurityManager(previous);
		}

		String[][] labels = { { "fr", "Paramètres" }, { "es", "Ajustes" }, { "zh", "设置" } };
		for (String[] label : labels) {
			RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
					.putString("language_code", label[0]).commit();
			// Only create() runs, so the settings label must already be in the saved language once
			// onCreate is done.
			RootActivity restarted = Robolectric.buildActivity(RootActivity.class).create().get();
			assertEquals(label[1], ((Button) restarted.findViewById(R.id.menu_settings)).getText().toString());
		}
	}
}
