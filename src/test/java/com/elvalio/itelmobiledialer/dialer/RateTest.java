package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.elvalio.itelmobiledialer.TestSupport;
import com.excel_telecom_group_pty_ltd.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

	static void pick(MissyoucallRateActivity screen, String code) {
		shadowOf(screen).receiveResult(new Intent(screen, SelectCountryActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("CountryCode", code));
	}

	@Test
	public void ratesOfThePickedCountryComeFromTheServer() throws Exception {
		StubServer server = TestSupport.startServer();
		try {
			TestSupport.saveAccount("alice", "secret");
			RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
			TestSupport.open(root, R.id.menu_service).getView().findViewById(R.id.rate_button).performClick();
			MissyoucallRateActivity screen = TestSupport.next(root, MissyoucallRateActivity.class);

			Button country = (Button) screen.findViewById(R.id.button_select_country);
			country.performClick();
			ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(100, request.requestCode);
			SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, request.intent).setup().get();
			shadowOf(picker.getListView()).performItemClick(1);
			assertTrue(picker.isFinishing());
			shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			TestSupport.waitFor(() -> screen.landlineRateView.getText().toString().equals("0.05"));
			assertEquals("0.08", screen.mobileRateView.getText().toString());
			assertEquals("  Kenya  ", country.getText().toString());
			assertNotNull(country.getCompoundDrawables()[0]);

			pick(screen, "NZ");
			TestSupport.waitFor(() -> screen.mobileRateView.getText().toString().equals("0.09"));
			assertEquals("0.03", screen.landlineRateView.getText().toString());

			pick(screen, "AU");
			TestSupport.waitFor(() -> "No rate found".equals(ShadowToast.getTextOfLatestToast()));
			screen.findViewById(R.id.back_btn).performClick();
			assertTrue(screen.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void theRatesAreTheTextAfterTheLastCommaOfTheirLines() {
		MissyoucallRateActivity screen = Robolectric.buildActivity(MissyoucallRateActivity.class).setup().get();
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
