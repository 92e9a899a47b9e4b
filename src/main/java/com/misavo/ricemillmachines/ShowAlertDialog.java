/*
 * Shows a message alert with an OK button that only closes it. The dialog appears as soon as the
 * constructor runs.
 */
package com.misavo.ricemillmachines;

import android.app.AlertDialog;
import android.content.Context;

public class ShowAlertDialog {

	public ShowAlertDialog(Context context, String msg) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setMessage(msg);
		ad.setPositiveButton("OK", null);
		ad.show();
	}
}
