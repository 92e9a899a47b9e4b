/*
 * Shows a long toast centred on the screen as soon as it is constructed; the object itself keeps
 * nothing.
 */
package com.misavo.ricemillmachines;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class DisplayToast {
	
public DisplayToast(Context context,String msg) {
		
		Toast t  = Toast.makeText(context, ""+msg, Toast.LENGTH_LONG);		
		t.setGravity(Gravity.CENTER,0, 0);
		t.show();
		
	}
}
