/*
 * Sends a rice-mill-plant lease request from a form whose name and mobile fields are prefilled
 * from the "userdetails" preferences. A button click checks the name and mobile, builds the form
 * pairs into senddataal and starts MyAsyncTask. The task posts them to a configured URL in the
 * background. It then turns the reply into a thank-you dialog, an error dialog or a null-response
 * toast. The task shares senddataal, serverResponse and dialog with the activity through its
 * fields.
 */
package com.misavo.ricemillmachines;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class RiceMillPlant_LeaseActivity extends ActionBarActivity {

	EditText areaet;
	String serverResponse;
	/**
	 * Rebuilt on each valid click before the task is started, and read from the background thread,
	 * so it must be filled before execute is called.
	 */
	ArrayList<NameValuePair> senddataal;
	ProgressDialog dialog;
	EditText capacityofprodet;
	EditText remarkset;
	EditText nameet;
	EditText mobileet;
	EditText emailet;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setCallback(this); // AppCompat would drop the options menu of the framework action bar
		setContentView(R.layout.activity_rice_mill_plant__lease);
		SharedPreferences sp=getSharedPreferences("userdetails",MODE_PRIVATE);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Messages.getString("RiceMillPlant_LeaseActivity.0"))));
		Intent in=getIntent();
		String selectedcatgry=in.getStringExtra(Messages.getString("RiceMillPlant_LeaseActivity.1"));
		TextView title=(TextView) findViewById(R.id.ricemillleasetitletextView);
		nameet=(EditText) findViewById(R.id.ricemillleasenameeditText);
		mobileet=(EditText) findViewById(R.id.ricemillleasemobileeditText);
		emailet=(EditText) findViewById(R.id.ricemillleaseemaileditText);
		capacityofprodet=(EditText) findViewById(R.id.ricemillleasecapcityeditText);
		remarkset=(EditText) findViewById(R.id.ricemillleaseremarkseditText);
		// Without stored values the fields show the defaults "name" and "mobile", which pass the
		// non-empty checks in the click handler.
		nameet.setText(sp.getString("username", "name"));
		mobileet.setText(sp.getString("usermobile", "mobile"));
		Button sendreq=(Button) findViewById(R.id.ricemillleasesavebutton);
		
		title.setText(selectedcatgry);
		sendreq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Name is checked before mobile, so with both blank only the name prompt appears;
				// email, capacity and remarks may be blank.
				if(nameet.getText().toString().trim().length()!=0)
				{
				if(mobileet.getText().toString().trim().length()!=0)
				{
				senddataal=new ArrayList<NameValuePair>();
				senddataal.add(new BasicNameValuePair("name",nameet.getText().toString().trim()));
				senddataal.add(new BasicNameValuePair("email", emailet.getText().toString().trim()));
				senddataal.add(new BasicNameValuePair("mobile", mobileet.getText().toString().trim()));
				senddataal.add(new BasicNameValuePair("capacityofproduction", capacityofprodet.getText().toString().trim()));
				senddataal.add(new BasicNameValuePair("remarks", remarkset.getText().toString().trim()));
				// The category passed in the intent, also shown as the title, becomes the mail
				// subject.
				senddataal.add(new BasicNameValuePair("mailsubject",selectedcatgry));
				new MyAsyncTask().execute(Config.SEND_SMS_ABOUT_LEASE_RM);
				}
				else
				{
					new DisplayToast(getApplicationContext(), "Enter your mobile number");
				}
				}
				else
				{
					new DisplayToast(getApplicationContext(), "Enter your name");
				}
			}
		});
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.rice_mill_plant__lease, menu);
		return true;
	}

	class MyAsyncTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in a field so onPostExecute, on the UI thread, can dismiss it once the request
			// ends.
			dialog=ProgressDialog.show(RiceMillPlant_LeaseActivity.this, "", "sending details..",true);
			}

		@Override
		protected String doInBackground(String... params) {
			// Cleared first so a failed request returns null instead of an earlier reply.
			serverResponse=null;
			try
			{
				HttpClient httpclient=new DefaultHttpClient();
				HttpPost httppost=new HttpPost(params[0]);
				// All fields go out as a UTF-8 URL-encoded form body.
				httppost.setEntity(new UrlEncodedFormEntity(senddataal,"utf-8"));
				ResponseHandler<String> responsehandler=new BasicResponseHandler();
				// BasicResponseHandler returns the body only for status codes below 300 and throws
				// otherwise, so an error status ends in a catch below and yields null.
				serverResponse=httpclient.execute(httppost, responsehandler);
				
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Null whenever any exception was caught, which onPostExecute reports as a toast.
			return serverResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}
			if(result!=null)
			{
				// The status text follows the first 24 characters of the response
				if(serverResponse.trim().length()>=24 && (serverResponse.trim()).substring(24).equals("success"))
				{
					new ShowAlertDialog(RiceMillPlant_LeaseActivity.this, "Thank you your details has been sent to admin. As soon as our team will contact you.");
				}
				else
				{
					new ShowAlertDialog(RiceMillPlant_LeaseActivity.this, "Sorry some unknown error please try again");
				}
			}
			else
			{
				new DisplayToast(RiceMillPlant_LeaseActivity.this, "Server Returns Null");
			}
		}
		
		}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item closes the activity rather than opening settings; the call then falls
		// through to the superclass.
		if (id == R.id.action_settings) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
