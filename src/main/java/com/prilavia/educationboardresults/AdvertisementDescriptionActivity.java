/*
 * Shows the ad as plain text: adView puts the posturl extra itself into a TextView, with no
 * loading.
 */
package com.prilavia.educationboardresults;

import android.view.View;
import android.widget.TextView;

public class AdvertisementDescriptionActivity extends AdvertisementUrlActivity {

	@Override
	View adView(String posturl) {
		TextView description = new TextView(this);
		description.setText(posturl);
		return description;
	}
}
