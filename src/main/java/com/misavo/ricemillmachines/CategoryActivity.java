/*
 * Shows the list of product categories fetched from the server and sends the user on as a buyer or
 * a seller. onCreate reads the "userchoosen" extra to set the heading and button texts. If a
 * connection is available, it starts MyAsyncTask, which POSTs to the categories URL on a
 * background thread. onPostExecute passes the reply to readJSONData, which rebuilds getcatgal, and
 * then installs MyCategory_ListAdapter over that list. Row clicks read getcatgal by position, so
 * they work only once the list is filled; the two buttons open the lease screen with their own
 * label as the "lease" extra.
 */
package com.misavo.ricemillmachines;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavo.ricemill.imageloader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CategoryActivity extends ActionBarActivity {

	String[] category = { "Boiler", "Sortex", "Dryer", "Parboiled Plant",
			"Elevator", "Motor", "Compressor", "Rice Mill Plant",
			"Electrical Equipments", "Polisher" };
	ListView lv;
	/**
	 * Categories parsed from the server; null until readJSONData runs, and both the adapter and
	 * the row click handler index into it by list position.
	 */
	ArrayList<Get_Categories> getcatgal;
	ProgressDialog dialog;
	/**
	 * Raw reply body, written by MyAsyncTask on the worker thread and read in onPostExecute; stays
	 * null if the request threw.
	 */
	String serverResponse;
	
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setCallback(this); // AppCompat would drop the options menu of the framework action bar
		setContentView(R.layout.activity_category);
		
		StrictMode.setThreadPolicy(policy);
		// Expected to be "buyer" or "seller"; any other value leaves the layout's default texts
		// and makes row clicks do nothing.
		String userchoosen = getIntent().getStringExtra("userchoosen");

		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#2875BF")));

		TextView tv = (TextView) findViewById(R.id.categorytextview);
		lv = (ListView) findViewById(R.id.categorylistView1);
		Button btn1 = (Button) findViewById(R.id.categorybutton1);
		Button btn2 = (Button) findViewById(R.id.categorybutton2);

		checkInternetConnection ci = new checkInternetConnection();
		boolean flag = ci.isConnectingToInternet(this);
		// Without a connection the list is never loaded, so the screen stays empty but the two
		// buttons still work.
		if (flag) {
			new MyAsyncTask().execute();
		} else {
			new DisplayToast(this.getApplicationContext(), "Please connect Internet");
		}

		if (userchoosen.equals("buyer")) {
			tv.setText("select a category to buy a product");
			btn1.setText("Buy complete Rice Mill Plant");
			btn2.setText("Rice Mill for Lease");
		}
		else if(userchoosen.equals("seller")){
			tv.setText("select a category to sell a product");
			btn1.setText("Sell complete Rice Mill Plant");
			btn2.setText("Sell Rice Mill for Lease");
		}

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						RiceMillPlant_LeaseActivity.class);
				// The button's current label, set above from the user role, tells
				// RiceMillPlant_LeaseActivity which role and option was chosen.
				in.putExtra("lease", btn1.getText());
				startActivity(in);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						RiceMillPlant_LeaseActivity.class);
				in.putExtra("lease", btn2.getText());
				startActivity(in);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The adapter's getItem returns null, so the row's data is taken from getcatgal
				// directly at the same position.
				Get_Categories gc = getcatgal.get(position);
				if (userchoosen.equals("buyer")) {

					// Only the buyer path re-checks connectivity; the seller path opens
					// SellersActivity straight away.
					checkInternetConnection ci = new checkInternetConnection();
					boolean flag = ci.isConnectingToInternet(CategoryActivity.this);
					if (flag) {
						Intent in = new Intent(getApplicationContext(),
								BuyersActivity.class);
						in.putExtra("category_selected", gc.getCategoryName());
						startActivity(in);
					} else {
						new DisplayToast(
								getApplicationContext(),
								"Please connect Internet");
					}
					
				} else if (userchoosen.equals("seller")) {

					Intent in = new Intent(getApplicationContext(),
							SellersActivity.class);
					in.putExtra("category_selected", gc.getCategoryName());
					startActivity(in);
				}

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.category, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item closes this screen instead of opening settings, and the call still
			// falls through to super.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	void readJSONData(String jsonstr) {

		// Replaced before parsing, so a JSON error midway keeps the entries read so far: if the
		// third element lacks a key, the list holds two categories.
		getcatgal = new ArrayList<Get_Categories>();

		try {
			// Expects an object whose "categories" array holds objects with the three keys below;
			// their spelling must match the server's JSON exactly or parsing stops at that entry.
			JSONObject jobj = new JSONObject(jsonstr);
			JSONArray jarry = jobj.getJSONArray("categories");

			for (int i = 0; i < jarry.length(); i++) {
				JSONObject job = jarry.getJSONObject(i);
				Get_Categories gc = new Get_Categories();
				gc.setCategoryId(job.getString("Caterogy_Id"));
				gc.setCategoryName(job.getString("Caterogy_name"));
				gc.setCategoryPath(job.getString("Caterogy_imagepath"));

				getcatgal.add(gc);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancellable by the user; onPostExecute checks isShowing to
			// decide whether to fill the list.
			dialog = ProgressDialog.show(CategoryActivity.this, "",
					"pleasewait...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						Config.GETCATEGORIES_URL);
				ResponseHandler<String> responsehandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body for 2xx replies and throws for status 300
				// or above, which the catches below log, leaving serverResponse null.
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
			if (serverResponse != null) {
				// The list is filled only while the dialog is still up; otherwise the reply is
				// dropped.
				if (dialog.isShowing()) {
					readJSONData(serverResponse);
					lv.setAdapter(new MyCategory_ListAdapter());
					dialog.dismiss();
				}
			} else {
				dialog.dismiss();
				new DisplayToast(getApplicationContext(),
						"Conncetion Problem Server Returns Null");
			}
		}
	}

	class MyCategory_ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Relies on getcatgal being set, which holds because the adapter is created only right
			// after readJSONData.
			return getcatgal.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without reusing convertView, and a new
			// ImageLoader is made for each row.
			View view = getLayoutInflater().inflate(R.layout.category_list,
					null);
			ImageView img = (ImageView) view
					.findViewById(R.id.categorylistimageView);
			TextView tv = (TextView) view.findViewById(R.id.categorylblListHeader);

			Get_Categories gc = getcatgal.get(position);
			tv.setText(gc.getCategoryName());
			ImageLoader imageloader = new ImageLoader(getApplicationContext());
			// The image URL is the site prefix plus the category's relative path, e.g. a path
			// "img/boiler.jpg" is appended straight after IMAGEPATH_URL; the default drawable
			// shows until the image loads.
			imageloader.DisplayImage(Config.IMAGEPATH_URL
					+ gc.CategoryPath, img,
					R.drawable.defaultloadimage);
			return view;
		}
	}

}
