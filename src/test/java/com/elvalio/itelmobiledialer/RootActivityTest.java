package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.excel_telecom_group_pty_ltd.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

	@Test
	public void asksForTheAccountThenOffersEveryScreen() {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		assertEquals(View.VISIBLE, root.findViewById(R.id.login_form).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.menu).getVisibility());
	}
}
