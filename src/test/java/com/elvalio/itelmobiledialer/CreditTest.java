/*
 * Drives the redeem and share-credit screens end to end against the StubServer that TestSupport
 * starts before each test. A menu fragment's button starts the next activity, the form is filled
 * and submitted, and the test waits until the background reply lands in the result view. Each test
 * then checks the balances the server holds and opens the matching report screen, whose lines come
 * from the server's history for the alice account.
 */
package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RechargeReportActivity;
import com.elvalio.itelmobiledialer.dialer.RedeemActivity;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.ShareCreditActivity;
import com.excel_telecom_group_pty_ltd.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class CreditTest extends TestSupport {
	// Presses the screen's button (the one after its first field) and waits for the server's answer
	static String submit(Activity screen, int firstField) throws Exception {
		TextView result = (TextView) screen.findViewById(R.id.result);
		// Clearing the result first means the wait below ends only on the new reply; an identical
		// message left from an earlier submit would otherwise satisfy it at once.
		result.setText("");
		ViewGroup form = (ViewGroup) screen.findViewById(firstField).getParent();
		// The button is found by position: it is the child just before the result view in the
		// first field's parent, so the layout must keep the button directly ahead of the result.
		form.getChildAt(form.indexOfChild(result) - 1).performClick();
		waitFor(() -> result.length() > 0);
		return result.getText().toString();
	}

	static String[] report(RootActivity root) throws Exception {
		RechargeReportActivity report = next(root, RechargeReportActivity.class);
		// The report's adapter is used as the sign that the history reply has arrived; each item
		// is read back as a String in adapter order.
		waitFor(() -> report.getListAdapter() != null);
		String[] lines = new String[report.getListAdapter().getCount()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = (String) report.getListAdapter().getItem(i);
		}
		return lines;
	}

	@Test
	public void aVoucherIsRedeemedOnceAndTheRedeemReportListsIt() throws Exception {
		Fragment menu = open(root, R.id.menu_redeem);
		menu.getView().findViewById(R.id.redeem).performClick();
		RedeemActivity screen = next(root, RedeemActivity.class);
		ViewGroup form = (ViewGroup) screen.findViewById(R.id.pin).getParent();
		// Child 1 of the PIN's parent is pressed while the PIN is still empty, which must give the
		// PIN toast.
		form.getChildAt(1).performClick();
		assertEquals("Please enter the voucher PIN", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.pin)).setText("111122223333");
		// The voucher is worth 10.00 on the server and the alice account starts at 5, so the first
		// redeem reports a balance of 15.00.
		assertEquals("Redeemed 10.00\nBalance 15.00", submit(screen, R.id.pin));
		assertEquals(15.0, server.accounts.get("alice").balance, 0.001);
		// The same PIN a second time is refused and leaves the balance at 15.
		assertEquals("Voucher already used", submit(screen, R.id.pin));
		assertEquals(15.0, server.accounts.get("alice").balance, 0.001);

		menu.getView().findViewById(R.id.redeemReport).performClick();
		String[] lines = report(root);
		assertEquals(1, lines.length);
		// endsWith is used because each history line starts with the date it was recorded.
		assertTrue(lines[0], lines[0].endsWith("voucher 111122223333: 10.00"));
	}

	@Test
	public void creditIsSharedWithinTheBalanceAndTheShareReportListsIt() throws Exception {
		Fragment menu = open(root, R.id.menu_share_credit);
		menu.getView().findViewById(R.id.shareCredit).performClick();
		ShareCreditActivity screen = next(root, ShareCreditActivity.class);
		((EditText) screen.findViewById(R.id.recipient)).setText("bob");
		ViewGroup form = (ViewGroup) screen.findViewById(R.id.recipient).getParent();
		// Here the send button is child 2 of the recipient's parent; with the amount still empty
		// it must give the missing-information toast.
		form.getChildAt(2).performClick();
		assertEquals("Please fill out all the information needed", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.amount)).setText("9");
		// The alice account holds 5, so 9 is refused; the next try with 3 leaves 2.00 and raises
		// bob from 2 to 5.
		assertEquals("Insufficient balance", submit(screen, R.id.recipient));
		((EditText) screen.findViewById(R.id.amount)).setText("3");
		assertEquals("Shared 3.00 with bob\nBalance 2.00", submit(screen, R.id.recipient));
		assertEquals(2.0, server.accounts.get("alice").balance, 0.001);
		assertEquals(5.0, server.accounts.get("bob").balance, 0.001);

		menu.getView().findViewById(R.id.shareReport).performClick();
		String[] lines = report(root);
		assertEquals(1, lines.length);
		// Only the sender's "sent" line is listed; the matching "received" line belongs to the
		// other account.
		assertTrue(lines[0], lines[0].endsWith("sent 3.00 to bob"));
	}
}
