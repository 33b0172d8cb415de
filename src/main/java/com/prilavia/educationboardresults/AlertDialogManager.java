/*
 * Builds and shows an alert dialog with one OK button. The status flag picks the icon.
 */
package com.prilavia.educationboardresults;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// true gives the info icon and false the alert icon. Being a Boolean, a null status throws
		// NullPointerException on unboxing.
		alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		// With a null listener, OK only dismisses the dialog.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}
}
