/*
 * Covers screens reached from RootActivity's menu: the settings toggles and their saved
 * preferences, the service page's mail and navigation rows, the caller ID form, the contacts list
 * and the invite channels. Each test starts from the RootActivity that TestSupport sets up with a
 * saved account, clicks a menu item, and follows the intents it starts through TestSupport.next or
 * Robolectric's shadows. The contacts test registers the nested ContactsProvider under the
 * contacts authority, so the app's own query, selection and sort order run on an in-memory SQLite
 * table.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.dialer.AboutActivity;
import com.elvalio.itelmobiledialer.dialer.DialpadContactActivity;
import com.elvalio.itelmobiledialer.dialer.FAQActivity;
import com.elvalio.itelmobiledialer.dialer.InviteFriendsActivity;
import com.elvalio.itelmobiledialer.dialer.InviteMainActivity;
import com.elvalio.itelmobiledialer.dialer.MissyoucallRateActivity;
import com.elvalio.itelmobiledialer.dialer.more.ChangePasswordActivity;
import com.elvalio.itelmobiledialer.dialer.more.SetCallerID;
import com.excel_telecom_group_pty_ltd.dialer.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest extends TestSupport {
	int savedInt(String key) {
		// Reads the same "MobileDialer" preferences as TestSupport.saved and gives 0 for a missing
		// key.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getInt(key, 0);
	}

	@Test
	public void settingsStoreTheTogglesRateTheAppAndChangeThePassword() {
		View settings = open(root, R.id.menu_settings).getView();
		settings.findViewById(R.id.toggleAutoLogin).performClick();
		// The saved value is the id of the matching yes/no resource, not a boolean; each click
		// flips the toggle, so two clicks give yes then no.
		assertEquals(R.id.auto_start_yes, savedInt("autostart"));
		settings.findViewById(R.id.toggleAutoLogin).performClick();
		assertEquals(R.id.auto_start_no, savedInt("autostart"));
		settings.findViewById(R.id.toggleNativeDialer).performClick();
		assertEquals(R.id.integrate_native_yes, savedInt("integratewithdialer"));
		settings.findViewById(R.id.toggleNativeDialer).performClick();
		assertEquals(R.id.integrate_native_no, savedInt("integratewithdialer"));
		// Auto-login is left on and the native dialer off before the fragment is opened again, so
		// the new view's checked states must come from the saved values.
		settings.findViewById(R.id.toggleAutoLogin).performClick();
		settings = open(root, R.id.menu_settings).getView();
		assertTrue(((ToggleButton) settings.findViewById(R.id.toggleAutoLogin)).isChecked());
		assertFalse(((ToggleButton) settings.findViewById(R.id.toggleNativeDialer)).isChecked());

		settings.findViewById(R.id.rateLayout).performClick();
		// The rate row must start a market details URI for the app's own package.
		assertEquals("market://details?id=com.excel_telecom_group_pty_ltd.dialer",
				shadowOf(root).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.changePasswordLayout).performClick();
		next(root, ChangePasswordActivity.class);
	}

	@Test
	public void serviceMailsTheHelpDeskAndOpensRatesFaqAndAboutByRowAndButton() {
		View service = open(root, R.id.menu_service).getView();
		// Both the row and its button must start the same mail chooser; the mail intent itself is
		// the one wrapped in EXTRA_INTENT.
		for (int id : new int[] { R.id.supportLayout, R.id.support_button }) {
			service.findViewById(id).performClick();
			Intent chooser = shadowOf(root).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("mailto", mail.getData().getScheme());
			assertEquals("helpdesk@service.example", mail.getData().getSchemeSpecificPart());
		}
		int[] ids = { R.id.rateLayout, R.id.rate_button, R.id.faqLayout, R.id.faq_button, R.id.aboutLayout, R.id.about_button };
		Class<?>[] screens = { MissyoucallRateActivity.class, FAQActivity.class, AboutActivity.class };
		for (int i = 0; i < ids.length; i++) {
			service.findViewById(ids[i]).performClick();
			// ids come in pairs, row then button, so i / 2 picks the screen: i = 0 and 1 give the
			// rate screen, 2 and 3 FAQ, 4 and 5 About; for example faq_button at i = 3 gives
			// screens[1].
			next(root, screens[i / 2].asSubclass(android.app.Activity.class));
		}
	}

	@Test
	public void callerIdShowsTheSavedOneAndSavesANewOne() {
		// A phone saved beforehand must show up prefilled in the caller ID field.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
				.putString("phone", "111").commit();
		List<Intent> told = new ArrayList<>();
		// The receiver counts the setcallerid broadcasts the screen sends through
		// LocalBroadcastManager.
		LocalBroadcastManager.getInstance(root).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told.add(intent);
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.setcallerid"));
		root.findViewById(R.id.menu_caller_id).performClick();
		SetCallerID screen = next(root, SetCallerID.class);
		EditText callerId = (EditText) screen.findViewById(R.id.callerID);
		assertEquals("111", callerId.getText().toString());

		// An empty caller ID must leave the saved phone as it was and keep the screen open.
		callerId.setText("");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("111", saved("phone"));
		assertFalse(screen.isFinishing());
		callerId.setText("222");
		screen.findViewById(R.id.submit).performClick();
		// LocalBroadcastManager delivers through a handler on the main looper, so the looper is
		// idled before the broadcast count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("222", saved("phone"));
		assertEquals(1, told.size());
		assertTrue(screen.isFinishing());

		// A fresh screen checks the back button on its own, apart from the submit path that
		// already finished the other one.
		screen = Robolectric.buildActivity(SetCallerID.class).setup().get();
		screen.findViewById(R.id.back_btn).performClick();
		assertTrue(screen.isFinishing());
	}

	/** The contacts provider, as SQLite: the app's own selection and sort order run against it. */
	public static class ContactsProvider extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) makes an in-memory database that lasts as long as the provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, photo_id INTEGER, has_phone_number INTEGER)");
			// The rows cover each case of the filter: Zoe, Bob and Carl have a name and a number;
			// the empty name, the null name and Amy without a number must be left out. Zoe is
			// inserted first, so the sorted result shows the order comes from the sort, not from
			// insertion.
			Object[][] rows = { { "Zoe", 1 }, { "", 1 }, { null, 1 }, { "Amy", 0 }, { "Bob", 1 }, { "Carl", 1 } };
			for (Object[] row : rows) {
				db.execSQL("INSERT INTO contacts (display_name, has_phone_number) VALUES (?, ?)", row);
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The URI is ignored, so every contacts URI the app queries reaches this one table;
			// the projection the app asks for must name columns among the five created above, or
			// SQLite raises an error.
			return db.query("contacts", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsListsOnlyNamedContactsWithANumberSortedByName() throws Exception {
		// Registering under the contacts authority routes the app's contacts queries to this
		// provider.
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		root.findViewById(R.id.menu_contacts).performClick();
		DialpadContactActivity screen = next(root, DialpadContactActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The list is filled in the background, so the test waits until the adapter has rows.
		waitFor(() -> list.getAdapter().getCount() > 0);
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++) {
			// Each row is built with no convertView and read as a TextView, so the row view itself
			// must be a TextView.
			names[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
		}
		assertEquals("[Bob, Carl, Zoe]", java.util.Arrays.toString(names));
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Fills the recipient and presses the field's next sibling; it gives the next started intent,
	 * or null when nothing was started.
	 */
	static Intent send(InviteFriendsActivity screen, String recipient) {
		EditText field = (EditText) screen.findViewById(R.id.recipient);
		field.setText(recipient);
		((ViewGroup) field.getParent()).getChildAt(1).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void invitesGoBySmsMailOrAnInstalledShareApp() {
		root.findViewById(R.id.menu_invite).performClick();
		InviteMainActivity invite = next(root, InviteMainActivity.class);
		String text = invite.getString(R.string.invite_text);

		invite.findViewById(R.id.invite_sms).performClick();
		InviteFriendsActivity sms = next(invite, InviteFriendsActivity.class);
		// An empty number starts nothing and shows the toast instead.
		assertEquals(null, send(sms, ""));
		assertEquals("Please enter a mobile number", ShadowToast.getTextOfLatestToast());
		Intent intent = send(sms, "555");
		assertEquals("smsto:555", intent.getDataString());
		assertEquals(text, intent.getStringExtra("sms_body"));

		invite.findViewById(R.id.invite_email).performClick();
		intent = send(next(invite, InviteFriendsActivity.class), "amy@example.com");
		assertEquals("mailto:amy@example.com", intent.getDataString());
		assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));

		invite.findViewById(R.id.invite_facebook).performClick();
		// With no matching app known to the package manager, the invite_facebook button only
		// toasts.
		assertEquals("Facebook application is not installed", ShadowToast.getTextOfLatestToast());
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.name = "com.twitter.composer.ComposerActivity";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = "com.twitter.android";
		// The package manager is given one activity that handles a plain-text ACTION_SEND, so the
		// invite_twitter button has an installed share app to target.
		shadowOf(invite.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
		invite.findViewById(R.id.invite_twitter).performClick();
		intent = shadowOf(invite).getNextStartedActivity();
		// The intent must be aimed at that activity by class name and carry the share text, with
		// the app name as subject.
		assertEquals(app.activityInfo.name, intent.getComponent().getClassName());
		assertEquals(invite.getString(R.string.share_text_twitter), intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(invite.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
