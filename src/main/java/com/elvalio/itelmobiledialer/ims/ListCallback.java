/*
 * Called once per fetch with a two-element list, as CountryFetcher builds it.
 */
package com.elvalio.itelmobiledialer.ims;

import java.util.ArrayList;

public interface ListCallback {
	void onListLoaded(ArrayList list);
}
