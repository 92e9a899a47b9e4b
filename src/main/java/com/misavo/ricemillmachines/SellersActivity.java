/*
 * Sell form for one category. The category name arrives in the "category_selected" extra and
 * titles the screen. On submit, the click handler requires all five trimmed fields and a network
 * connection. It then builds the form pairs, adding the seller name and mobile from the
 * "userdetails" preferences, and runs MyAsyncTask against Config.SELL_PRODUCT_URL. The task shows
 * a progress dialog and posts in the background. Back on the UI thread, a reply of "success"
 * clears the form; any other reply, or a failed request, shows a failure toast. senddataal and
 * dialog are fields shared by the handler and the task, so senddataal must be built before
 * execute.
 */
package com.misavo.ricemillmachines;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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

public class SellersActivity extends ActionBarActivity {

	EditText compnameet, maccodeet, macyearet, priceet, specet;
	/**
	 * serverResponse is written on the background thread and handed to onPostExecute as the
	 * result. If the extra is missing, selectedcatgry is null and the title reads "Sell a product
	 * in null".
	 */
	String serverResponse, selectedcatgry;
	ArrayList<NameValuePair> senddataal;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellers);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2875BF")));
		// Declared final so the click listener can read it. A missing "username" or "usermobile"
		// key sends an empty string rather than failing.
		final SharedPreferences sp = getSharedPreferences("userdetails", MODE_PRIVATE);
		selectedcatgry = getIntent().getStringExtra("category_selected");
		TextView title = (TextView) findViewById(R.id.sellercategorytextView);
		compnameet = (EditText) findViewById(R.id.sellercompnameeditText);
		maccodeet = (EditText) findViewById(R.id.sellermaccodeeditText);
		macyearet = (EditText) findViewById(R.id.sellermacyeareditText);
		priceet = (EditText) findViewById(R.id.sellerpriceeditText);
		specet = (EditText) findViewById(R.id.sellerspeceditText);
		Button sellbtn = (Button) findViewById(R.id.sellersubmitbutton);
		title.setText("Sell a product in " + selectedcatgry);

		sellbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String compname = compnameet.getText().toString().trim();
				String maccode = maccodeet.getText().toString().trim();
				String macyear = macyearet.getText().toString().trim();
				String price = priceet.getText().toString().trim();
				String spec = specet.getText().toString().trim();
				// Whitespace-only input counts as empty because each value is trimmed first. For
				// example, a price of "  " becomes "" with length 0 and gives the "Enter All
				// Feilds" toast.
				if (compname.length() != 0 && maccode.length() != 0 && macyear.length() != 0
						&& price.length() != 0 && spec.length() != 0) {
					// Checked before anything is built. When offline, only a toast appears and no
					// request is made.
					if (new checkInternetConnection().isConnectingToInternet(SellersActivity.this)) {
						// A new list on every click, so a second submission does not append its
						// pairs to the first one's.
						senddataal = new ArrayList<NameValuePair>();
						senddataal.add(new BasicNameValuePair("category", selectedcatgry));
						senddataal.add(new BasicNameValuePair("sellername", sp.getString("username", "")));
						senddataal.add(new BasicNameValuePair("sellermobile", sp.getString("usermobile", "")));
						senddataal.add(new BasicNameValuePair("manufacturer", compname));
						senddataal.add(new BasicNameValuePair("machinecode", maccode));
						senddataal.add(new BasicNameValuePair("machineyear", macyear));
						senddataal.add(new BasicNameValuePair("price", price));
						senddataal.add(new BasicNameValuePair("specifications", spec));
						// The URL travels as params[0]. The body is the pair list that was just
						// filled.
						new MyAsyncTask().execute(Config.SELL_PRODUCT_URL);
					} else {
						new DisplayToast(getApplicationContext(), "Please connect Internet");
					}
				} else {
					new DisplayToast(getApplicationContext(), "Enter All Feilds");
				}
			}
		});
	}

	class MyAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The four-argument show makes an indeterminate dialog that the user cannot cancel. It
			// stays up until onPostExecute dismisses it.
			dialog = ProgressDialog.show(SellersActivity.this, "", "sending details..", true);
		}

		@Override
		protected String doInBackground(String... params) {
			// Reset so that a failed request reports null rather than the reply from an earlier
			// run.
			serverResponse = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(params[0]);
				// Form-encodes the pairs as UTF-8, so names or specifications with non-ASCII text
				// reach the server intact.
				httppost.setEntity(new UrlEncodedFormEntity(senddataal, "utf-8"));
				// BasicResponseHandler returns the body for a 2xx status. For 300 and above it
				// throws HttpResponseException, a ClientProtocolException, which is caught below
				// and leaves the result null.
				ResponseHandler<String> responsehandler = new BasicResponseHandler();
				serverResponse = httpclient.execute(httppost, responsehandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return serverResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed first, whatever the outcome.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// An exact match after trimming: "success\n" passes, but "Success" or "error" falls to
			// the toast. A null result from a failed request also falls there.
			if (result != null && result.trim().equals("success")) {
				new ShowAlertDialog(SellersActivity.this, "Your product has been added for sale");
				// Clearing the fields lets the user enter another product for the same category
				// without leaving the screen.
				compnameet.setText("");
				maccodeet.setText("");
				macyearet.setText("");
				priceet.setText("");
				specet.setText("");
			} else {
				new DisplayToast(SellersActivity.this, "Failed to add your product please try again");
			}
		}
	}
}
