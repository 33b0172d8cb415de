/*
 * Fetches and shows one student's result. onCreate builds a query URL from the exam, board, year
 * and roll extras. A worker thread posts it, parses the JSON reply's "result" array into
 * resultInfoList and hands control back to the main thread, where showResult turns the list into
 * text. resultInfoList is filled only by the worker, and showResult runs only from the post made
 * after the worker is done. Back returns to EducationBoardResultActivity rather than to the
 * previous screen.
 */
package com.prilavia.educationboardresults;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ResultDetailsActivity extends ActionBarActivity {

	/**
	 * Created with the activity on the main thread, so runnables posted from the worker run on the
	 * UI thread.
	 */
	private final Handler handler = new Handler();
	private ArrayList<ResultInfo> resultInfoList = new ArrayList<ResultInfo>();
	TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result_details);
		resultText = (TextView) findViewById(R.id.resultText);

		// Each pair ends with '&', so exam ssc, board dhaka, year 2024 and roll 123456 give
		// result_address + "exam=ssc&board=dhaka&year=2024&roll=123456&".
		StringBuilder sbJDT = new StringBuilder(getString(R.string.result_address));
		for (String key : new String[] { "exam", "board", "year", "roll" }) {
			sbJDT.append(key).append('=').append(Uri.encode(getIntent().getStringExtra(key))).append('&');
		}
		final String requestUrl = sbJDT.toString();
		// Networking runs off the main thread, where Android forbids it.
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpResponse response = httpclient.execute(new HttpPost(requestUrl));
					JSONArray resultArray = new JSONObject(EntityUtils.toString(response.getEntity())).getJSONArray("result");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject row = resultArray.getJSONObject(i);
						resultInfoList.add(new ResultInfo(row.getString("subject"), row.getString("grade")));
					}
				} catch (Exception e) {
					Log.e("Result Error", e.toString());
				} finally {
					// Runs whether or not execute succeeded, releasing the client's connections.
					httpclient.getConnectionManager().shutdown();
				}
				// Posted even after a failure, so the screen always leaves its initial state,
				// showing no_result when nothing was parsed.
				handler.post(new Runnable() {
					public void run() {
						showResult();
					}
				});
			}
		}).start();
	}

	/**
	 * Each row becomes "subject: grade\n", for example "Bangla: A+\n"; the last row also ends in a
	 * newline.
	 */
	private void showResult() {
		if (resultInfoList.isEmpty()) {
			resultText.setText(R.string.no_result);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (ResultInfo info : resultInfoList) {
			sb.append(info.subject).append(": ").append(info.grade).append('\n');
		}
		resultText.setText(sb.toString());
	}

	@Override
	public void onBackPressed() {
		// Opens the form anew instead of relying on the back stack, then closes this screen.
		startActivity(new Intent(this, EducationBoardResultActivity.class));
		finish();
	}
}
