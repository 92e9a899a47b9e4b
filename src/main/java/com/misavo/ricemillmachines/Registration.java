/*
 * Collects a registration form, validates it on submit, and posts the fields as a URL-encoded form
 * to Config.REGISTER_URL through MyAsyncTask. The shared fields senddataal and serverreqref carry
 * the request body and its kind from the click handler to the task, so both must be set before
 * execute is called. onPostExecute branches on serverreqref to read the plain-text reply either as
 * a registration result (1) or as an OTP result (2). registerDialog builds an OTP entry dialog
 * that fills the same shared fields, and focus changes on the inputs show or hide a note.
 */
package com.misavo.ricemillmachines;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Registration extends ActionBarActivity implements OnFocusChangeListener {
	EditText mobile, name, password, email,address, firmname;
	Button sbmt, canl;
	TextView notetv,termconditions;
	CheckBox checkbox;
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setCallback(this); // AppCompat would drop the options menu of the framework action bar
		setContentView(R.layout.registration_layout);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2875BF")));
		name=(EditText) findViewById(R.id.regnameed);
		firmname=(EditText) findViewById(R.id.firmnameed);
		password=(EditText) findViewById(R.id.pswrdemailed);
		mobile=(EditText) findViewById(R.id.regmobileed);
		email=(EditText) findViewById(R.id.regemailed);
		address=(EditText) findViewById(R.id.regaddred);
		sbmt=(Button) findViewById(R.id.regsubmitbutton);
		canl=(Button) findViewById(R.id.regcancelbutton);
		notetv=(TextView) findViewById(R.id.notetextView);
		checkbox=(CheckBox) findViewById(R.id.termsconditionscheckBox1);
		termconditions=(TextView) findViewById(R.id.termsconditionstextView);
		// The note starts hidden; onFocusChange reveals it for the mobile field.
		notetv.setVisibility(View.GONE);
		// All six inputs share this activity as their focus listener, and onFocusChange tells them
		// apart by view id.
		mobile.setOnFocusChangeListener(this);
		name.setOnFocusChangeListener(this);
		firmname.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);
		email.setOnFocusChangeListener(this);
		address.setOnFocusChangeListener(this);
		termconditions.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), DisclaimerActivity.class));
				
			}
		});
		
		sbmt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nameString=name.getText().toString();
				String mobileString=mobile.getText().toString();
				String firmnameString=firmname.getText().toString();
				String passwordString=password.getText().toString();
				String emailString=email.getText().toString();
				String addressString=address.getText().toString();
				// Checks run in this order: required fields, mobile length, the terms box, then
				// connectivity. The first check that fails shows its toast and stops. A value such
				// as "   " trims to length 0 and counts as empty.
				if((nameString.trim().length() != 0) && (mobileString.trim().length() != 0) && (addressString.trim().length() != 0) && (firmnameString.trim().length() != 0) && (passwordString.trim().length() !=0)){
					// Counts the characters of the untrimmed text, so any ten characters pass this
					// check.
					if(mobileString.length()==10){
						if(checkbox.isChecked())
						{
							if(new checkInternetConnection().isConnectingToInternet( Registration.this)){
								senddataal=new ArrayList<NameValuePair>();
								senddataal.add(new BasicNameValuePair("name", nameString));
								senddataal.add(new BasicNameValuePair("mobile", mobileString));
								// Email is sent even when empty, because the required-field check
								// leaves it out.
								senddataal.add(new BasicNameValuePair("email", emailString));
								senddataal.add(new BasicNameValuePair("address", addressString));
								senddataal.add(new BasicNameValuePair("firmname", firmnameString));
								senddataal.add(new BasicNameValuePair("password", passwordString));
								// Marks the request as a registration so onPostExecute applies the
								// registration reply rules. senddataal must already be filled
								// because the task encodes it in the background.
								serverreqref=1;
								new MyAsyncTask().execute(Config.REGISTER_URL);
								}else{
								new DisplayToast( Registration.this, "Please Connect Internet");
							}
							
						}
					else
				{
					new DisplayToast( Registration.this, "Please check Terms and Conditions");
				}
							
					}else{
						new DisplayToast( Registration.this, "Please 10 digit mobile number");
					}
				}else{
					new DisplayToast(getApplicationContext(), "Enter All Feilds");
				}
			}
		});
		
		canl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	void registerDialog(Context context){
		// The dialog cannot be dismissed by tapping outside it. Its submit button stores the OTP
		// in senddataal and sets serverreqref to 2 when the field is non-blank and a connection is
		// present.
		final Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.otp_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		final EditText otpet=(EditText) dialog.findViewById(R.id.otpeditText);
		Button sbmt=(Button) dialog.findViewById(R.id.otpsigninbutton);
		sbmt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String otpString=otpet.getText().toString();
				if(otpString.trim().length()!=0){
					if(new checkInternetConnection().isConnectingToInternet( Registration.this)){
						serverreqref=2;
						senddataal=new ArrayList<NameValuePair>();
						senddataal.add(new BasicNameValuePair("otp", otpString));
					}else{
						new DisplayToast( Registration.this, "Please Connect Internet");
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registration, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// As in the news screen, the settings item closes the activity and the superclass still
		// receives the item.
		if (id == R.id.action_settings) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Any focus event from the mobile field, gained or lost, shows the note. Events from every
		// other field hide it if it is on screen.
		switch (v.getId()) {
		case R.id.regmobileed:
			notetv.setVisibility(View.VISIBLE);
			
			break;

		default:
			if(notetv.isShown()){
				notetv.setVisibility(View.GONE);
			}
			break;
		}
		
		
	}
	ArrayList<NameValuePair> senddataal;
	String serverResponse;
	int serverreqref;
	ProgressDialog dialog;
	class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog field is reassigned on each run, so onPostExecute dismisses the dialog of
			// the most recently started task.
			dialog=ProgressDialog.show(Registration.this, "", "Registering..", true); 
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Cleared first so a failed request returns null instead of a reply left over from an
			// earlier task.
			serverResponse=null;
			try {
				HttpClient httpclient=new DefaultHttpClient();
				HttpPost httppost=new HttpPost(params[0]);
				// senddataal is read here on the background thread, so it must stay unchanged
				// until the task finishes. Values are encoded as UTF-8 form data.
				httppost.setEntity(new UrlEncodedFormEntity(senddataal,"utf-8"));
				ResponseHandler<String> responsehandler=new BasicResponseHandler();
				// BasicResponseHandler throws for non-success status codes, and the catches turn
				// that into a null result.
				serverResponse=httpclient.execute(httppost,responsehandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serverResponse;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// A null result, from any failure in the request, shows nothing to the user.
			if(result!=null){
				if(serverreqref==1){
					// Replies are compared after trimming whitespace, and a registration reply
					// that matches none of the cases shows nothing.
					if(result.trim().equals("existeduser")){
						new DisplayToast(getApplicationContext(), "Mobile number already existed");
					}else if(result.trim().equals("failed")){
						new DisplayToast(getApplicationContext(), "Registration failed Try agian");
					}else if(result.trim().length()>=24 && result.trim().substring(24).equals("success")){
						new ShowAlertDialog(Registration.this, "Registration success as soon as your account will activate our team will contact you soon..");
						name.setText("");
						mobile.setText("");
						firmname.setText("");
						email.setText("");
						password.setText("");
						address.setText("");
					}
				}else if(serverreqref==2){
					if(result.trim().equals("wrongotp")){
						new DisplayToast(getApplicationContext(), "Enter Correct OTP");
					}else if(result.trim().substring(0, 7).equals("success")){
						new DisplayToast(getApplicationContext(), "Registration success");
					}else if(result.trim().equals("failed")){
						new DisplayToast(getApplicationContext(), "Registration failed");			
					}
				}
			}
		}
		
		
	}
	

	
}
