/*
 * The three arrays must keep the same length and order, because a position found in one indexes
 * the others. indexOfCode falls back to 0, so an unknown or null code such as "FR" gives
 * Australia's entry.
 */
package com.elvalio.itelmobiledialer.util;

import com.excel_telecom_group_pty_ltd.dialer.R;

/**
 * The countries the rate screen offers: names, ISO codes and flag drawables, aligned by index.
 */
public final class CountryUtil {

	public static final String[] names = { "Australia", "Kenya", "New Zealand", "United Kingdom", "United States" };
	public static final String[] codes = { "AU", "KE", "NZ", "GB", "US" };
	public static final int[] flags = { R.drawable.flag_au, R.drawable.flag_ke, R.drawable.flag_nz,
			R.drawable.flag_gb, R.drawable.flag_us };

	// Position of the code in codes, or 0 when it is not there
	public static int indexOfCode(String code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equals(code)) {
				return i;
			}
		}
		return 0;
	}
}
