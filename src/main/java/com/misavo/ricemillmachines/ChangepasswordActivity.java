/*
 * Lets a user change their password by sending their mobile number, old password and new password
 * to the server. onClick checks the three fields and the connection, stores the form pairs in
 * senddataal and starts MyAsyncTask. That task POSTs the pairs on a background thread and leaves
 * the reply in serverResponse. onPostExecute then dismisses the progress dialog and reports the
 * outcome with an alert or a toast.
 */
package com.misavo.ricemillmachines;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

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

public class ChangepasswordActivity extends ActionBarActivity implements View.OnClickListener {

	EditText mobile;
	EditText newpswd;
	EditText oldpswd;
	/**
	 * Form pairs built in onClick and read by the worker thread; rebuilt on each valid submit.
	 */
	ArrayList<NameValuePair> senddataal;
	String serverResponse;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepassword);
		mobile = (EditText) findViewById(R.id.changepasswordmobileed);
		newpswd = (EditText) findViewById(R.id.changepasswordnewpswded);
		oldpswd = (EditText) findViewById(R.id.changepasswordoldpswded);

		Button savebtn = (Button) findViewById(R.id.changepasswordsubmitbutton);
		Button cancelbtn = (Button) findViewById(R.id.changepasswordcancelbutton);
		
		savebtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.changepassword, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.changepasswordcancelbutton){
			this.finish();
		}else{
		
			// Each field must be non-blank after trimming; the length check below uses the
			// untrimmed mobile text, while all three values are sent trimmed.
			if (mobile.getText().toString().trim().length() != 0
				&& newpswd.getText().toString().trim().length() != 0
				&& oldpswd.getText().toString().trim().length() != 0) {

			// Exactly ten characters: 9876543210 passes, while a nine-digit number gets the
			// ten-digit prompt.
			if (mobile.getText().toString().length() == 10) {

				checkInternetConnection ci = new checkInternetConnection();
				boolean flag = ci.isConnectingToInternet(this);

				if (flag) {
					senddataal = new ArrayList<NameValuePair>();
					senddataal.add(new BasicNameValuePair(
							"mobile",
							mobile.getText().toString().trim()));
					senddataal.add(new BasicNameValuePair("newpwd", newpswd
							.getText().toString().trim()));
					senddataal.add(new BasicNameValuePair("oldpwd", oldpswd
							.getText().toString().trim()));

					new MyAsyncTask().execute();
				} else {
					new DisplayToast(this,
							"Please Connect Internet");
				}

			}else {
				new DisplayToast(
						this,
						"Please 10 digit mobile number");
			}
		}else {
			new DisplayToast(
					getApplicationContext(), "Enter all feilds");
		}
		  	
		}
	}
	
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ChangepasswordActivity.this, "",
					"pleasewait...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						Config.CHANGEPSWD_URL);
				// Sent as a URL-encoded form body in UTF-8 with the keys mobile, newpwd and
				// oldpwd.
				httppost.setEntity(new UrlEncodedFormEntity(senddataal,
						"utf-8"));
				ResponseHandler<String> responsehandler = new BasicResponseHandler();
				// A non-2xx status makes the handler throw; the exception is logged and
				// serverResponse keeps its earlier value, null on the first attempt.
				serverResponse = httpclient.execute(httppost, responsehandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismissed first in every case, including a null reply.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (serverResponse != null) {
				// The exact reply "success" after trimming clears all three fields; "Enter Correct
				// Password" in any letter case shows the mismatch message; any other non-null
				// reply shows nothing.
				if (serverResponse.trim().equals("success")) {
					new ShowAlertDialog(
							ChangepasswordActivity.this,
							"Successfully changed your password");
					mobile.setText("");
					newpswd.setText("");
					oldpswd.setText("");
				} else if (serverResponse.trim().equalsIgnoreCase("Enter Correct Password")) {
					new ShowAlertDialog(
							ChangepasswordActivity.this,
							"Wrong mobile number or old password");
				}

			} else {
				new DisplayToast(
						getApplicationContext(), "Server Returns Null");
			}
		}
	}

}
