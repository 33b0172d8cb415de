/*
 * Shows a title-less screen whose only content is a TextView with the thank_you string.
 */
package com.prilavia.educationboardresults;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class ThankyouActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView thankyou = new TextView(this);
		thankyou.setText(R.string.thank_you);
		setContentView(thankyou);
	}
}
