package com.prilavia.educationboardresults;

import android.app.Activity;

/** Only its simple name is used: it names the preferences file that holds sky_id. */
public class DeviceActivationActivity extends Activity {
}
