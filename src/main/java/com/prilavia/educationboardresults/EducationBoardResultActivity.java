/*
 * Lets the user pick an exam, board and year and type a roll number, then passes those values to a
 * result details screen; a back press instead runs an advert fetch. The spinner listeners turn
 * list positions into lowercase codes kept in fields, and submit validates the selections before
 * starting the next activity. On back, a LoadAdd worker thread checks reachability, posts to an
 * advert endpoint and parses a JSON "ad" array into shared fields. The main-thread handler then
 * opens one of three advert screens, or relaunches this activity with an EXIT extra, which sends
 * the user home and ends the process.
 */
package com.prilavia.educationboardresults;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EducationBoardResultActivity extends ActionBarActivity { 
	Spinner inputExam;
	Spinner inputBoard;
	Spinner inputYear;
	EditText inputroll;
	ScrollView scview;
	/**
	 * Parsed advert response; set to an empty object when parsing fails.
	 */
	JSONObject referenceNoInfoFromJSON = null;
	AlertDialogManager alert = new AlertDialogManager();
	InternetConnectionDetector internetDetector;

	/**
	 * Created with the activity on the main thread, so runnables that LoadAdd posts here run on
	 * the UI thread in the order they were posted.
	 */
	private final Handler handler = new Handler();
	/**
	 * Pause per progress step in milliseconds; ten steps give about five seconds of progress.
	 */
	private int mDelay = 500;
	private ProgressBar mProgressBar;

	private JSONArray resultArray = null;
	String adImageUrl; 
	String adUrl;
	String adImage;
	/**
	 * LoadAdd overwrites this for every element of the advert array, so it ends up holding the
	 * last element's flag, which the UI step reads to choose a screen.
	 */
	String viewFlag;
	String addtype;
	String viewTime;
	String adDescription;
	/**
	 * Current calendar year as text, compared with a string literal in onBackPressed.
	 */
	String yearCheck;

	/**
	 * Sent unchanged as the g_code query parameter.
	 */
	String g_code="01,01";
	String requestUrl;
	String skyId;
	InputStream is;
	String serverResponse;
	/**
	 * Static, so it is shared by every instance; set in onCreate and appended to the advert
	 * request.
	 */
	public static String device_id;
	/**
	 * Result of the reachability check; it stays false when the check throws, which skips the
	 * advert request.
	 */
	boolean internetchecked;
	
	/**
	 * Lowercase codes set by the spinner listeners and sent to the details screen; null until a
	 * position other than 0 is picked.
	 */
	String examType;
	String boardType;
	TextView tvTele;
	
	
	private Boolean exit = false;
	String exam;
	String year;
	String board;
	String roll;
	
	JSONObject resultFromJSON = null;
	private ArrayList<ResultInfo> finalResultInfoList = new ArrayList<ResultInfo>();
	ImageView imedu;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_education_board_result);	
		internetDetector= new InternetConnectionDetector(this);
		inputExam=(Spinner)findViewById(R.id.exam);
		
		inputBoard=(Spinner)findViewById(R.id.board);

		
		inputYear=(Spinner)findViewById(R.id.year);
		
		inputroll=(EditText)findViewById(R.id.roll);
		Button clear = (Button) findViewById(R.id.button1);
		
		
		
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		yearCheck=Integer.toString(year);
		Log.e("year.........",yearCheck);
		scview = (ScrollView) findViewById(R.id.scrollView1);
		
		// LoadAdd sets EXIT when no advert is shown. The relaunched copy goes to the home screen,
		// finishes and stops the process, so nothing after this block runs on that path.
		if(getIntent().getBooleanExtra("EXIT", false))
		{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			System.exit(0);
		}
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Read once here and kept in the static field for the advert request.
		device_id = tm.getDeviceId();
		skyId = getSkyId();
		
		mProgressBar= (ProgressBar) findViewById (R.id.progressBar);
		 
		// Resets every input to its first entry. examType and boardType keep their old values,
		// because the listeners set nothing for position 0.
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputroll.setText("");
				inputBoard.setSelection(0);
				inputYear.setSelection(0);
				inputExam.setSelection(0);
				
				
				
			}
		});
		
		tvTele = (TextView) findViewById(R.id.textView5);
		
		tvTele.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		    	// First targets the stock browser component; if that activity isn't installed, the
		    	// catch clears the component so the system picks any app that handles the view
		    	// intent.
		    	Intent intent = new Intent(Intent.ACTION_VIEW,
	                    Uri.parse("http://www.teletalk.com.bd/"));
	            intent.setComponent(new ComponentName("com.android.browser",
	                    "com.android.browser.BrowserActivity"));
	            try {
	            	startActivity(intent);
	            } catch (ActivityNotFoundException e) {
	            	startActivity(intent.setComponent(null));
	            }

		    }
		});
		// Position 0 sets nothing, so examType keeps its last value or stays null; validation
		// relies on the item text instead. Example: picking position 4 sets hsc.
		inputExam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	if (position == 1){
					examType="jsc";
				}
		    	if (position == 2){
					examType="ssc";
				}
		    	if (position == 3){
					examType="ssc_voc";
				}
		    	if (position == 4){
					examType="hsc";
				}
		    	if (position == 5){
					examType="hsc_voc";
				}
		    	if (position == 6){
					examType="hsc_hbm";
				}
		    	if (position == 7){
					examType="hsc_dic";
				}
		    	if (position == 8){
					examType="hsc_dibs";
				}

				
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }
		});
		
		
		
		// Same mapping scheme as the exam spinner, with eleven boards at positions 1 to 11;
		// position 0 leaves boardType unchanged.
		inputBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	if (position == 1){
					boardType="barisal";
				}
		    	if (position == 2){
		    		boardType="chittagong";
				}
		    	if (position == 3){
		    		boardType="comilla";
				}
		    	if (position == 4){
		    		boardType="dhaka";
				}
		    	if (position == 5){
		    		boardType="dinajpur";
				}
		    	if (position == 6){
		    		boardType="jessore";
				}
		    	if (position == 7){
		    		boardType="rajshahi";
				}
		    	if (position == 8){
		    		boardType="sylhet";
				}
		    	if (position == 9){
		    		boardType="madrasah";
				}
		    	if (position == 10){
		    		boardType="tec";
				}
		    	if (position == 11){
		    		boardType="dibs";
				}


		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }
		});
		
		Button btn = (Button) findViewById(R.id.submit);
		// The connection check runs first, so validation toasts only appear when online. On
		// success the bundle combines listener codes for exam and board with the raw spinner text
		// for year, and finish removes this activity from the back stack.
		btn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if (!internetDetector.isConnectedToInternet()) {
					alert.showAlertDialog(EducationBoardResultActivity.this,
							"Internet Connection Error",
							"Please connect to Internet", false);
				}
				else{
				
				if(getAllRequiredFieldStatus())
				{
					Log.e("", "All required field retrieved");
					Bundle localBundle=new Bundle();
					localBundle.putString("exam", examType);
					localBundle.putString("board", boardType);
					String yearSelect = inputYear.getSelectedItem().toString();
					localBundle.putString("year",yearSelect);
					localBundle.putString("roll", inputroll.getText().toString());
					
					
					Intent rowntent = new Intent(EducationBoardResultActivity.this, ResultDetailsActivity.class);
					rowntent.putExtras(localBundle);
					startActivity(rowntent);
					finish();
				}
				}
			}
		});

			
		
	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.education_board_result, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks exam, then year, then board, then roll, and stops at the first gap, so only one toast
	 * shows; each value it checks is also stored in the matching field. Example: exam and year
	 * chosen but board left at Select One gives one board toast, returns false and leaves roll
	 * unread.
	 */
	private Boolean getAllRequiredFieldStatus() {
		Boolean allTextGetStatus = true;
		exam=inputExam.getSelectedItem().toString();
		
		if (exam.equals("Select One")) {
			allTextGetStatus=false;
			Toast.makeText(getBaseContext(), "Please select your examination type",
					Toast.LENGTH_SHORT).show();
		}
		else{
			year=inputYear.getSelectedItem().toString();
			if(year.equals("Select One")){
				allTextGetStatus=false;
				Toast.makeText(getBaseContext(), "Please select your year",
						Toast.LENGTH_SHORT).show();
			}
			else{
				
				board=inputBoard.getSelectedItem().toString();
				if(board.equals("Select One")){
					allTextGetStatus=false;
					Toast.makeText(getBaseContext(), "Please select your board",
							Toast.LENGTH_SHORT).show();
				}else{ 
					// Any non-empty text passes; the roll's content isn't checked.
					roll=inputroll.getText().toString();
					if(roll.length()>0){ 
						allTextGetStatus=true;
					}
					else{
						allTextGetStatus=false;
						Toast.makeText(getBaseContext(), "Please insert your roll number",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
			

		return allTextGetStatus;

	}

	/**
	 * Doesn't call super, so back never closes the activity directly. After a 10 ms delay it shows
	 * the offline alert, or goes to the thank-you screen when yearCheck equals the fixed year
	 * string, or starts LoadAdd on a new thread, which ends by leaving this screen.
	 */
	@Override
	public void onBackPressed()
	{
	          new Handler().postDelayed(new Runnable(){
	                public void run() {
	                	
	          	          if (!internetDetector.isConnectedToInternet()) {
	          					alert.showAlertDialog(EducationBoardResultActivity.this,
	          							"Internet Connection Error",
	          							"Please connect to Internet", false);
	          				}
	          				else{
	          					if(yearCheck.equals("2016")){
	    	          				Intent intent = new Intent(getBaseContext(),ThankyouActivity.class);
	    		          			startActivity(intent);
				          			finish();
	          					}
	          					else{
		          					new Thread(new LoadAdd()).start();
	          					}
	          				}

	                }
          }, 10); 
	          
	      }
	
	/**
	 * Blocks the calling thread; it is called only from the LoadAdd worker loop, never on the UI
	 * thread.
	 */
	private void sleep() 
	{
		try {
				Thread.sleep(mDelay);
			} 
		catch (InterruptedException e) 
		{
				e.printStackTrace();
		}
	}

	/**
	 * Reads sky_id from the preferences file named after DeviceActivationActivity's simple name;
	 * both branches return the stored string, which is empty when none was saved.
	 */
	private String getSkyId() {

		String skyId;
		SharedPreferences sharedpreferences = getSharedPreferences(
				DeviceActivationActivity.class.getSimpleName(), Context.MODE_PRIVATE);

		skyId = sharedpreferences.getString("sky_id", "");
		Log.e("skyId", skyId);
		if (!skyId.isEmpty()) {
			return skyId;
		} else {
			Log.i("TAG ", "skyId not found.");
			return "";
		}

	}


	/**
	 * Worker started from onBackPressed. It shows the progress bar, checks reachability, fetches
	 * and parses the advert list, animates progress, and then posts navigation to the main thread.
	 */
	@SuppressLint("NewApi")
	private class LoadAdd implements Runnable {

		public void run() {
			// UI changes go through handler because run executes on a worker thread.
			handler.post(new Runnable() {
				public void run() {
					mProgressBar.setVisibility(View.VISIBLE);
					scview.setVisibility(View.INVISIBLE);

				}
			});
			// Treats the network as usable only when a device connection exists and a test request
			// returns 200 or 302 within the 3000 ms connect timeout; any I/O error yields false.
			Callable<Boolean> callable = new Callable<Boolean>() {
				@SuppressLint("NewApi")
				public Boolean call() throws Exception {
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

					NetworkInfo netInfo = cm.getActiveNetworkInfo();
					if (netInfo != null && netInfo.isConnected()) {
						try {
							URL url = new URL("http://www.google.com");
							HttpURLConnection urlc = (HttpURLConnection) url
									.openConnection();
							urlc.setConnectTimeout(3000);
							urlc.connect();
							if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK
									|| urlc.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
								return true;
							}

						} catch (MalformedURLException e1) {

							e1.printStackTrace();
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
					return false;

				}

			};
			// future.get blocks this worker until the check finishes; an interruption or failure
			// leaves internetchecked at its previous value.
			FutureTask<Boolean> future = new FutureTask<Boolean>(callable);
			new Thread(future).start();
			try {
				internetchecked = future.get();
			} catch (InterruptedException e2) {

				e2.printStackTrace();
			} catch (ExecutionException e2) {

				e2.printStackTrace();
			}
			// The string resource is used as a prefix, so it must already end with a query
			// separator for imei_no= to follow directly.
			final String addUrl = getString(R.string.add_address);
			if (internetchecked) 
			{
				Log.e("url>>2", addUrl);
				// Latitude and longitude are sent as the fixed text 2; the whole query is carried
				// in the URL of a POST that has no body.
				StringBuilder sbJDT = new StringBuilder(50);
				sbJDT.append(addUrl);
				sbJDT.append("imei_no=");
				sbJDT.append(device_id);
				sbJDT.append("&latitude=");
				sbJDT.append("2");
				sbJDT.append("&longitude=");
				sbJDT.append("2");
				sbJDT.append("&g_code=");
				sbJDT.append(g_code);
				sbJDT.append("&sky_id=");
				sbJDT.append(skyId);
				requestUrl = sbJDT.toString();
				Log.e("requestUrl::>>",requestUrl);
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(requestUrl);
				try 
				{
					// If execute throws, is keeps its earlier value, which is null on the first
					// run, and the read below then fails into its own catch.
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity httpEntity = response.getEntity();
					is = httpEntity.getContent();
					Log.e("String successfully get from server: ",is.toString());
				} 
				catch (Exception e) 
				{
					Log.e("Buffer Error", "Error converting result "+ e.toString());
				}

				try 
				{
					// Decodes as ISO-8859-1 and joins lines with no separators, because readLine
					// strips them; the finally shuts down the client's connection manager whether
					// or not reading succeeded.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) 
					{
						sb.append(line);
					}
					is.close();
					serverResponse = sb.toString();
					Log.e("serverResponse get from server: ", serverResponse);
				} 
				catch (Exception e) 
				{
					Log.e("Buffer Error", "Error converting result "+ e.toString());
				}
				finally
				{
					httpclient.getConnectionManager().shutdown();
				}
				try {

					// A missing or invalid response gives an empty object, so getJSONArray below
					// throws and its catch leaves the advert fields untouched.
					referenceNoInfoFromJSON = new JSONObject(serverResponse);
				} catch (Exception e) {
					referenceNoInfoFromJSON = new JSONObject();
					e.printStackTrace();
				}
				
				Log.e("result>>>>>", referenceNoInfoFromJSON.toString());
				try
				{
					resultArray = referenceNoInfoFromJSON.getJSONArray("ad");
					Log.e("CCF Array of All Branches(JSONArray) get from JSONObject : ",resultArray.toString());
				if(!finalResultInfoList.isEmpty()) 
				{
					finalResultInfoList.clear();
				}
				// Every element overwrites the shared fields, so the last element decides
				// viewFlag. Example: elements with flags 1 and then 0 leave viewFlag at 0, and no
				// advert opens.
				for(int i =0;i<resultArray.length();i++)
				{
				JSONObject eachObjFromJSONArray = resultArray.getJSONObject(i);
				Log.e("Number " + i + " element from the JSONArray", eachObjFromJSONArray.toString());
				viewFlag=eachObjFromJSONArray.getString("viewFlag");
				if(viewFlag.equals("1")){
					addtype = eachObjFromJSONArray.getString("adViewType");
					// Each type reads its own keys: 01 reads image and imageUrl, 02 reads
					// adDescription, 03 reads webUrl, and all three read viewTime.
					if(addtype.equals("01")){
						viewTime = eachObjFromJSONArray.getString("viewTime");
						adImage = eachObjFromJSONArray.getString("image");
						adImageUrl =eachObjFromJSONArray.getString("imageUrl");
					}
					if(addtype.equals("02")){
						viewTime = eachObjFromJSONArray.getString("viewTime");
						adDescription = eachObjFromJSONArray.getString("adDescription");
					}
					if(addtype.equals("03")){
						viewTime = eachObjFromJSONArray.getString("viewTime");
						adUrl = eachObjFromJSONArray.getString("webUrl");
					}
				}
				}
				
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}


			// Ten steps of mDelay each, posting 10, 20 and so on up to 100 percent; this runs even
			// when the check or the fetch failed.
			for (int step = 1; step < 11; step++) {
				sleep();
				final int finalstep = step;
				handler.post(new Runnable() {
					public void run() {
						mProgressBar.setProgress(finalstep * 10);
					}
				});
			}
			
			// Posted after the progress updates, so the main thread handles those first.
			handler.post(new Runnable() {
				public void run() {
					// viewFlag stays null when no ad could be loaded
					if("1".equals(viewFlag)){
						// Every branch passes its content under posturl together with viewTime,
						// then finishes this activity; for type 01 the posted value is imageUrl
						// followed directly by image.
						if(addtype.equals("03")){
	        				Bundle localBundle=new Bundle();
	        				localBundle.putString("posturl", adUrl);
	        				localBundle.putString("viewTime", viewTime);
	        				Intent rowntent = new Intent(EducationBoardResultActivity.this, AdvertisementUrlActivity.class);
	        				rowntent.putExtras(localBundle);
	    					startActivity(rowntent);
		        			finish();
	        			}
	        			if(addtype.equals("01")){
	        				StringBuilder sbJDT = new StringBuilder(50);
	        				sbJDT.append(adImageUrl);
	        				sbJDT.append(adImage);
	        				String postImageUrl = sbJDT.toString();
	        				Bundle localBundle=new Bundle();
	        				localBundle.putString("posturl", postImageUrl);
	        				localBundle.putString("viewTime", viewTime);
	        				Intent rowntent = new Intent(EducationBoardResultActivity.this, AdvertisementImageActivity.class);
	        				rowntent.putExtras(localBundle);
	    					startActivity(rowntent);
		        			finish();
	        			}
	        			if(addtype.equals("02")){
	        				Bundle localBundle=new Bundle();
	        				localBundle.putString("posturl", adDescription);
	        				localBundle.putString("viewTime", viewTime);
	        				Intent rowntent = new Intent(EducationBoardResultActivity.this, AdvertisementDescriptionActivity.class);
	        				rowntent.putExtras(localBundle);
	    					startActivity(rowntent);
		        			finish();
	        			}
					}
					else{
		       			 // When no advert is shown, this relaunches the activity with EXIT set and
		       			 // the task cleared, so its onCreate sends the user home and ends the
		       			 // process. FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb, so older
		       			 // versions use only CLEAR_TOP and NEW_TASK.
		       			 Intent intent = new Intent(getBaseContext(),EducationBoardResultActivity.class);
		       	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		       	             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
		       	                     | Intent.FLAG_ACTIVITY_CLEAR_TOP
		       	                     | Intent.FLAG_ACTIVITY_NEW_TASK);
		       	         } 
		       	         else {
		       	             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		       	                     | Intent.FLAG_ACTIVITY_NEW_TASK);
		       	         }
		       	        intent.putExtra("EXIT", true);
	       			startActivity(intent);
					}
				}
			});
			// Queued last, so it runs after any navigation call above.
			handler.post(new Runnable() {
				public void run() {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			});
		
		
		}

		}

	
}
