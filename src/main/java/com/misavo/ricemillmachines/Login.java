/*
 * Login screen that signs a user in and can request a forgotten password. Both actions check the
 * input and the connection, then store the form pairs in senddataal and the action code in
 * serverreqref before starting MyAsyncTask. The task reads these two fields to choose the endpoint
 * and how to interpret the reply. For an active account, the name, mobile and "login_status" are
 * saved to the "userdetails" preferences and Home is opened. Other account states show a contact
 * prompt.
 */
package com.misavo.ricemillmachines;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Login extends ActionBarActivity {
	EditText unameet,pswdet;
	Button submitbtn;
	Dialog dialog;
	TextView singup,frgtpswd,changepwd,calltv;
	ProgressDialog pgdialog;
	String serverResponse;
	/**
	 * Form pairs for the next request; each action rebuilds the list before starting the task.
	 */
	ArrayList<NameValuePair>senddataal;
	View adview;
	/**
	 * 0 before any request, 1 for login, 2 for forgotten password; it must be set before execute()
	 * because both doInBackground and onPostExecute branch on it.
	 */
	int serverreqref=0;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		ActionBar action = getActionBar();
		action.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2875BF")));
		
		getSharedPreferences("userdetails", MODE_PRIVATE);
		unameet = (EditText)findViewById(R.id.lgnuned);
		pswdet = (EditText)findViewById(R.id.lgnpswded);
		singup = (TextView)findViewById(R.id.lgn_sinuptv);
		frgtpswd = (TextView)findViewById(R.id.lgn_forgottv);
		changepwd = (TextView)findViewById(R.id.lgn_changepwdtv);
		calltv = (TextView)findViewById(R.id.call_tv);
		submitbtn = (Button)findViewById(R.id.lgnsubmitbutton);
	
		calltv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials immediately instead of opening the dialer, so the app needs
				// the CALL_PHONE permission.
				Intent in = new Intent(Intent.ACTION_CALL);
				in.setData(Uri.parse("tel:"+showContactUs.OFFICE_NUMBER));
				startActivity(in);
			}
		});
		
		
		submitbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
					String uname = unameet.getText().toString();
					String psswd = pswdet.getText().toString();
					// Whitespace-only input counts as empty, and the trimmed values are what get
					// posted.
					if(uname.trim().length()!=0&&psswd.trim().length()!=0)
					{
					boolean isNetwork = new checkInternetConnection().isConnectingToInternet(Login.this);
					if(isNetwork)
					{
						serverreqref = 1;
						senddataal = new ArrayList<NameValuePair>();
						senddataal.add(new BasicNameValuePair("username", uname.trim()));
						senddataal.add(new BasicNameValuePair("password", psswd.trim()));
						new MyAsyncTask().execute();	
					}
					else
					{
						new DisplayToast(Login.this,"Please Connect to Internet");
					}
				}
					else
					{
					new DisplayToast(Login.this, "Enter both mobile and password");
				}
			}
		});
		
		
		singup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Registration.class));
			}
		});
		
		changepwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), ChangepasswordActivity.class));
			}
		});
		
		frgtpswd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showForgotPassword();			
			}
		});
	}
	
	void showForgotPassword() {
		dialog = new Dialog(Login.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.userforgotpassword);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		final EditText mobileet = (EditText)dialog.findViewById(R.id.forgotpasswordmobileed);
		Button submitbtn = (Button)dialog.findViewById(R.id.forgotpasswordsubmitbutton);
		Button cancelbtn = (Button)dialog.findViewById(R.id.forgotpasswordcancelbutton);
		
		submitbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mobileet.getText().toString().trim().length()!=0)
				{
				String mobilestr = mobileet.getText().toString();
				// Length is checked on the untrimmed text, so a ten-digit entry with a trailing
				// space has length 11 and is rejected, although the trimmed value is what would be
				// sent.
				if(mobilestr.length()==10)
				{
					boolean isNetwork = new checkInternetConnection().isConnectingToInternet(Login.this);
					if(isNetwork)
					{
						serverreqref = 2;
					senddataal = new ArrayList<NameValuePair>();
					senddataal.add(new BasicNameValuePair("mobile",mobileet.getText().toString().trim()));
					new MyAsyncTask().execute();
					}
					else
					{
						new DisplayToast(Login.this,"Please Connect Internet");
					}
				}
				else
				{
					new DisplayToast(Login.this, "Please 10 digit mobile number");
				}
			}
				else
				{
					new DisplayToast(Login.this, "Enter Mobile Number");
				}
			}
		});
		
		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu, so no options items appear.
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
	
	class MyAsyncTask extends AsyncTask<Void,Void,Void>
	{@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pgdialog = ProgressDialog.show(Login.this, "", "Checking...", true);
	}
	@Override
		protected Void doInBackground(Void... params) {
			// Cleared first so a reply from an earlier request is never read as this one's.
			serverResponse = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = null;
			// Endpoint chosen by serverreqref: 1 posts to the login URL, 2 to the
			// forgotten-password URL.
			if(serverreqref==1)
			{
				httppost = new HttpPost(Config.LOGIN_URL);
			}
			else if(serverreqref==2)
			{
				httppost = new HttpPost(Config.FORGOTPSWD_URL);
			}
				httppost.setEntity(new UrlEncodedFormEntity(senddataal,"utf-8"));
				ResponseHandler<String> responsehandler = new BasicResponseHandler();
				serverResponse = httpclient.execute(httppost,responsehandler);
				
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
			// Dismissed before any branch, so every outcome closes the progress dialog.
			if(pgdialog.isShowing())
			{
				pgdialog.dismiss();
			}
			if(serverResponse!=null)
			{
			if(serverreqref==1)
				{
					if(serverResponse.trim().equals("failed"))
					{
						new DisplayToast(getApplicationContext(), "Mobile number or password is incorrect");
					}
					else
					{
						try {
							JSONObject job = new JSONObject(serverResponse);
						// The reply must be an object whose "userdetails" array holds the account;
						// only its first element is read.
						JSONObject jobj = (JSONObject) job.getJSONArray("userdetails").get(0);
						String	criteria = jobj.getString("U_Status");
						// "active" in any letter case signs in, "Block" in any case shows the
						// blocked alert, and any other status is treated as pending verification.
						if(criteria.equalsIgnoreCase("active"))
						{
						SharedPreferences sp = getSharedPreferences("userdetails", MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putString("username", jobj.getString("M_name"));
						// The mobile is taken from U_Name; it is the "usermobile" value other
						// screens post to identify the user.
						edit.putString("usermobile",jobj.getString("U_Name"));
						edit.putString("login_status", "login");
						edit.commit();
						// Fields are cleared so coming back to this screen does not show the
						// previous credentials.
						unameet.setText("");
						pswdet.setText("");
						startActivity(new Intent(getApplicationContext(), Home.class));
						}
						else if(criteria.equalsIgnoreCase("Block"))
				    {
							AlertDialog.Builder ad = new AlertDialog.Builder(Login.this);
							ad.setMessage("Your registration account was blocked please contact us");
							// Not cancelable, so the user must press Ok, which opens the
							// contact-us prompt.
							ad.setCancelable(false);
							ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new showContactUs(Login.this);
								}
							});
							ad.show();	
				    }
						else
						{
							AlertDialog.Builder ad = new AlertDialog.Builder(Login.this);
							ad.setMessage("Your registration verification is pending please contact us");
							ad.setCancelable(false);
							ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new showContactUs(Login.this);
								}
							});
							ad.show();
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}
			else if(serverreqref==2)
			{
				if(serverResponse.trim().equals("failed"))
				{
					new DisplayToast(getApplicationContext(), "mobile number is not found");
				}
				else
				{
					// Success means the text after the first 24 characters of the trimmed reply is
					// exactly "success". For example, a 31-character reply ending in "success"
					// passes. The length guard keeps substring from throwing on replies shorter
					// than 24 characters.
					if(serverResponse.trim().length()>=24 && serverResponse.trim().substring(24).equals("success"))
					{
						// The forgotten-password dialog closes only on success; on an error reply
						// it stays open for another try.
						dialog.dismiss();
						new ShowAlertDialog(Login.this, "Your password has been sent to your mobile");
					}
					else
					{
						new ShowAlertDialog(Login.this, "Unknown Error please try again");
					}
				}
			}
		}
			else
			{
				new DisplayToast(getApplicationContext(),"Server Returns Null");
			}
	}
}
}
