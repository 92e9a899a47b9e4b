/*
 * Building this object shows a Contact Us alert with the office number. "Call" starts an
 * ACTION_CALL intent to that number through the given activity, and "Close" only dismisses.
 * ACTION_CALL dials without a confirmation screen, so the app needs the CALL_PHONE permission.
 */
package com.misavo.ricemillmachines;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class showContactUs {

	static final String OFFICE_NUMBER = "01234567890";

	public showContactUs(final Activity activity) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("Contact Us");
		ad.setMessage("Call our office: " + OFFICE_NUMBER);
		ad.setPositiveButton("Call", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent in = new Intent(Intent.ACTION_CALL);
				in.setData(Uri.parse("tel:" + OFFICE_NUMBER));
				activity.startActivity(in);
			}
		});
		ad.setNegativeButton("Close", null);
		ad.show();
	}
}
