/*
 * Checks the call-rate screen. Choosing a country through SelectCountryActivity, or handing the
 * screen a result directly, makes MissyoucallRateActivity ask the StubServer for rates and fill
 * its landline and mobile views from the reply, or toast when there are none. The other tests
 * check that a destroyed screen ignores the rate broadcast and how showRateResponse splits a reply
 * into the two rates.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import com.elvalio.itelmobiledialer.TestSupport;
import com.excel_telecom_group_pty_ltd.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class RateTest extends TestSupport {

	static void pick(MissyoucallRateActivity screen, String code) {
		// Hands the screen a picker result carrying the given country code, without opening the
		// picker.
		shadowOf(screen).receiveResult(new Intent(screen, SelectCountryActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("CountryCode", code));
	}

	@Test
	public void ratesOfThePickedCountryComeFromTheServer() throws Exception {
		open(root, R.id.menu_service).getView().findViewById(R.id.rate_button).performClick();
		MissyoucallRateActivity screen = next(root, MissyoucallRateActivity.class);

		Button country = (Button) screen.findViewById(R.id.button_select_country);
		country.performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// The picker must be started for a result with request code 100.
		assertEquals(100, request.requestCode);
		SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, request.intent).setup().get();
		// List position 1 must come out as Kenya, as the label check below confirms.
		shadowOf(picker.getListView()).performItemClick(1);
		assertTrue(picker.isFinishing());
		// The picker's own result code and intent are passed back as the system would.
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The rates arrive from a background request; Kenya's are 0.05 landline and 0.08 mobile on
		// the server.
		waitFor(() -> screen.landlineRateView.getText().toString().equals("0.05"));
		assertEquals("0.08", screen.mobileRateView.getText().toString());
		assertEquals("  Kenya  ", country.getText().toString());
		assertNotNull(country.getCompoundDrawables()[0]);

		pick(screen, "NZ");
		waitFor(() -> screen.mobileRateView.getText().toString().equals("0.09"));
		// NZ must resolve to New Zealand's rates, 0.03 landline and 0.09 mobile.
		assertEquals("0.03", screen.landlineRateView.getText().toString());

		pick(screen, "AU");
		// The server has no rates for Australia and replies with an empty body, which must give
		// the no-rate toast.
		waitFor(() -> "No rate found".equals(ShadowToast.getTextOfLatestToast()));
		screen.findViewById(R.id.back_btn).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aClosedRateScreenNoLongerReceivesRates() {
		ActivityController<MissyoucallRateActivity> controller = Robolectric.buildActivity(MissyoucallRateActivity.class).setup();
		controller.destroy();
		LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent("rate_intent").putExtra("response", "0.07"));
		shadowOf(Looper.getMainLooper()).idle();
		// The landline view staying empty shows the broadcast was not handled after destroy.
		assertEquals("", controller.get().landlineRateView.getText().toString());
	}

	@Test
	public void theRatesAreTheTextAfterTheLastCommaOfTheirLines() {
		MissyoucallRateActivity screen = Robolectric.buildActivity(MissyoucallRateActivity.class).setup().get();
		// Each case is the reply, then the expected landline and mobile rates. In the second,
		// Mobile comes first yet landline still gets 0.05; in the third, with no type labels, the
		// first line goes to landline; a lone value with no comma fills both; a reply of only
		// separators is shown whole in both.
		String[][] cases = {
				{ "Kenya,Fixed,0.05</br>Kenya,Mobile,0.08", "0.05", "0.08" },
				{ "Kenya,Mobile,0.08</br>Kenya,Landline,0.05", "0.05", "0.08" },
				{ "Kenya,0.01</br>Kenya,0.02", "0.01", "0.02" },
				{ "0.07", "0.07", "0.07" },
				{ "</br></br>", "</br></br>", "</br></br>" } };
		for (String[] c : cases) {
			MissyoucallRateActivity.showRateResponse(screen, c[0]);
			assertEquals(c[0], c[1], screen.landlineRateView.getText().toString());
			assertEquals(c[0], c[2], screen.mobileRateView.getText().toString());
		}
	}
}
