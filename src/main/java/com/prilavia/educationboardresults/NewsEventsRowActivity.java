/*
 * Shows the HTML passed in the Description intent extra inside a WebView that is created at
 * runtime and added to a layout container.
 */
package com.prilavia.educationboardresults;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class NewsEventsRowActivity extends FragmentActivity{
	
	private WebView webView;
	private TextView headline;
	private TextView label;
	private LinearLayout viewHolder;
	HashMap<String, String> attributes = new HashMap<String, String>();
	

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
    setContentView(R.layout.listdetail_activity);
	
    viewHolder=(LinearLayout)findViewById(R.id.layout_holder); 
    
    
    // The map holds one entry, so the loop adds exactly one WebView.
    attributes.put("DESCRIPTION", getIntent().getStringExtra("Description"));
    for (Map.Entry<String, String> entry : attributes.entrySet()) {
    		webView = new WebView(this);
    		// JavaScript is enabled and the background made transparent before loading, so the
    		// layout's own background shows through.
    		webView.getSettings().setJavaScriptEnabled(true);
      		webView.setBackgroundColor(Color.TRANSPARENT);

    		// Base and history URLs are empty; the extra's text is loaded directly as UTF-8 HTML.
    		webView.loadDataWithBaseURL("", entry.getValue(), "text/html", "UTF-8", "");
            viewHolder.addView(webView);
    	
    }
}

}
