package com.prilavia.educationboardresults;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

/** Shows the ad of its extra posturl for viewTime seconds, then closes; the other ad screens show theirs in adView. */
public class AdvertisementUrlActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listdetail_activity);
		LinearLayout viewHolder = (LinearLayout) findViewById(R.id.layout_holder);
		viewHolder.addView(adView(getIntent().getStringExtra("posturl")));
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, Integer.parseInt(getIntent().getStringExtra("viewTime")) * 1000);
	}

	View adView(String posturl) {
		WebView webView = new WebView(this);
		webView.loadUrl(posturl);
		return webView;
	}
}
