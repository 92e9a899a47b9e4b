/*
 * Shows the current user's sold, purchased, applied-to-buy or applied-to-sell products, chosen by
 * the "buyersellerref" intent extra. onCreate fills a footer WebView with one ad from
 * Home.getadsal, sets the action bar title and starts MyAsyncTask with the stored "usermobile" as
 * the only POST field. The task posts to the endpoint for the mode and, on the worker thread,
 * parses the reply through readJSONData into gal, downloading each product image there as well.
 * onPostExecute then shows either the empty-state text or a list backed by MyListAdapter. The
 * adapter and both dialog methods read gal by row position.
 */
package com.misavo.ricemillmachines;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Items_Selled extends ActionBarActivity {

	/**
	 * Product rows rebuilt by readJSONData on each successful load and read by position from the
	 * adapter, showImageinZoom and moreDetails.
	 */
	ArrayList<GetSelledItems>gal;
	/**
	 * Form fields for the POST, built in onCreate before the task starts so doInBackground can
	 * encode them.
	 */
	ArrayList<NameValuePair>al;
	String text_to_loadads;
	/**
	 * Mode from the launching intent; it selects the title, the endpoint, the JSON array key and
	 * the empty-list message, each compared by exact string.
	 */
	String buyersellerref;
	ListView lv;
	Bitmap bitmap;
	Dialog dialog;
	ProgressDialog pdailog;
	LinearLayout lvll,tvll;
	TextView tv;
	WebView wvfooterads;
	View adview;
	/**
	 * Written on the background thread and read in onPostExecute; null means no reply was
	 * received.
	 */
	String serverResponse;
	/**
	 * Permit-all policy, applied in onCreate, so StrictMode does not flag disk or network work on
	 * the main thread.
	 */
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setCallback(this); // AppCompat would drop the options menu of the framework action bar
		setContentView(R.layout.activity_items_selled);
		StrictMode.setThreadPolicy(policy);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2875BF")));
		wvfooterads = (WebView)findViewById(R.id.showAdWv);
		ArrayList<Get_Ads>getadsal = Home.getadsal;
		
		Random random = new Random();
		// With no ads loaded the footer WebView is hidden instead of left blank.
		if(getadsal.size()!=0)
		{
			// Picks an index in [0, size); with three ads it is 0, 1 or 2.
			int randomInt = random.nextInt(getadsal.size());
			for(int j=0;j<getadsal.size();j++)
			{
				Get_Ads getads = getadsal.get(randomInt);
				// The page is a single full-size image, fetched from Config.IMAGEPATH_URL plus the
				// ad's image path, wrapped in a link to the ad's target.
				text_to_loadads = "<!DOCTYPE html><html><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><body style='margin: 0; padding: 0'>"+"<a href="+getads.getAdLink()+">" +"<img src="+Config.IMAGEPATH_URL+getads.getAdImagepath()+" height='100%' width='100%'/></a>" +"</body></html>";
			}
			// A null base URL loads the HTML as-is, so the ad image address must be absolute.
			wvfooterads.loadDataWithBaseURL(null,text_to_loadads,"text/html;charset=UTF-8",null,null);
		}
		else
		{
			wvfooterads.setVisibility(View.GONE);
		}
		lvll =(LinearLayout)findViewById(R.id.lvll);
		tvll =(LinearLayout)findViewById(R.id.tvll);
		tv =(TextView)findViewById(R.id.textView1);
		lv= (ListView)findViewById(R.id.listView1);
		buyersellerref = getIntent().getStringExtra("buyersellerref");
		SharedPreferences sp = getSharedPreferences("userdetails", MODE_PRIVATE);
		al = new ArrayList<NameValuePair>();
		// The mobile number saved by Login at sign-in; "" if nothing was stored.
		al.add(new BasicNameValuePair("usermobile",sp.getString("usermobile", "")));
		new MyAsyncTask().execute();
		
		// The four checks are independent ifs, but a single string can equal only one mode, so at
		// most one title is set.
		if(buyersellerref.equals("seller"))
		{
			getActionBar().setTitle("Sold Items");
		}
		if(buyersellerref.equals("buyer"))
		{
			getActionBar().setTitle("Purchased Items");
		}
		if(buyersellerref.equals("applytobuy"))
		{
			getActionBar().setTitle("Applied to Buy");
		}
		if(buyersellerref.equals("applytosell"))
		{
			getActionBar().setTitle("Applied to Sell");
		}
	}
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item closes this screen and returns to the previous activity.
		if (id == R.id.action_settings) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Reuses the detail dialog layout but hides every text field and the button, so only the
	 * tapped row's bitmap is shown enlarged.
	 */
	void showImageinZoom(int pos)
	{
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listdialog);
		dialog.show();
		ImageView img = (ImageView)dialog.findViewById(R.id.dailogimageView);
		TextView compname = (TextView)dialog.findViewById(R.id.dailogcompnametextView);
		TextView machinecode = (TextView)dialog.findViewById(R.id.dailogmaccodetextView);
		TextView machineyear = (TextView)dialog.findViewById(R.id.dailogmacyeartextView);
		TextView price = (TextView)dialog.findViewById(R.id.dailogpricetextView);
		TextView specifications = (TextView)dialog.findViewById(R.id.dailogspectextView);
		TextView category = (TextView)dialog.findViewById(R.id.dailogcategorytextView);
		Button buybtn = (Button)dialog.findViewById(R.id.dailogsubmitbutton);
		
		compname.setVisibility(View.GONE);
		machinecode.setVisibility(View.GONE);
		machineyear.setVisibility(View.GONE);
		price.setVisibility(View.GONE);
		specifications.setVisibility(View.GONE);
		category.setVisibility(View.GONE);
		buybtn.setVisibility(View.GONE);
		
		GetSelledItems gsi= gal.get(pos);
		img.setImageBitmap(gsi.getImagedata());
	}
	
	/**
	 * Fills the shared detail layout from gal at pos; machine year shows Product_specification2 as
	 * mapped in readJSONData, and the button is relabelled OK and only dismisses.
	 */
	void moreDetails(int pos) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listdialog);
		dialog.show();
		ImageView img = (ImageView) dialog.findViewById(R.id.dailogimageView);
		TextView compname = (TextView) dialog.findViewById(R.id.dailogcompnametextView);
		TextView machinecode = (TextView) dialog.findViewById(R.id.dailogmaccodetextView);
		TextView machineyear = (TextView) dialog.findViewById(R.id.dailogmacyeartextView);
		TextView price = (TextView) dialog.findViewById(R.id.dailogpricetextView);
		TextView specifications = (TextView) dialog.findViewById(R.id.dailogspectextView);
		TextView category = (TextView) dialog.findViewById(R.id.dailogcategorytextView);
		Button buybtn = (Button) dialog.findViewById(R.id.dailogsubmitbutton);
		buybtn.setText("OK");
		GetSelledItems gsi = gal.get(pos);
		compname.setText("Company Name: "+gsi.getManufacturer());
		machinecode.setText("Machine Code: "+gsi.getMachinecode());
		machineyear.setText("Machine Year: "+gsi.getMachineyear());
		price.setText("Price: "+gsi.getPrice());
		specifications.setText("Specifications: "+gsi.getSpecifications());
		category.setText("Category: "+gsi.getCategory());
		img.setImageBitmap(gsi.getImagedata());
		
		buybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Replaces gal, picks the JSON array whose key matches the mode, and turns each element into a
	 * GetSelledItems with eight string fields and a downloaded bitmap. A JSONException stops the
	 * loop, leaving the rows added before it in gal.
	 */
	void readJSONData(String jsonstr)
	{
		gal = new ArrayList<GetSelledItems>();
		try {
			JSONObject jobj = new JSONObject(jsonstr);
			JSONArray jarry =null;
			if(buyersellerref.equals("seller"))
			{
			 jarry = jobj.getJSONArray("selled_items");
			}
			if(buyersellerref.equals("buyer"))
			{
			 jarry = jobj.getJSONArray("buyed_items");
			}
			if(buyersellerref.equals("applytobuy"))
			{
				 jarry = jobj.getJSONArray("applybuy_items");
			}
			if(buyersellerref.equals("applytosell"))
			{
				jarry = jobj.getJSONArray("applysell_items");
			}
			
			for(int i=0;i<jarry.length();i++)
			{
				JSONObject job = jarry.getJSONObject(i);
				GetSelledItems gsd = new GetSelledItems();
				gsd.setManufacturer(job.getString("Product_name"));
				gsd.setCategory(job.getString("Product_category"));
				gsd.setImagepath(job.getString("file_path"));
				gsd.setMachinecode(job.getString("Product_code"));
				gsd.setPrice(job.getString("Product_price"));
				gsd.setUniqueid(job.getString("Product_id"));
				gsd.setSpecifications(job.getString("Product_specification1"));
				gsd.setMachineyear(job.getString("Product_specification2"));
				// Reset per row so a failed download leaves this row's image null instead of
				// repeating the previous row's bitmap.
				bitmap = null;
				// Blocking download of the image at Config.IMAGEPATH_URL plus file_path;
				// try-with-resources closes the stream even when decoding fails.
				try (InputStream in = (InputStream)new URL(Config.IMAGEPATH_URL+job.getString("file_path")).getContent()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				gsd.setImagedata(bitmap);
				gal.add(gsd);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts al to the endpoint for the current mode, parses the reply off the main thread, then
	 * updates the UI from onPostExecute.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and shown before the request; every branch of onPostExecute dismisses
			// it.
			pdailog = ProgressDialog.show(Items_Selled.this,"","please wait",true);
		}
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = null;
			try {
				if(buyersellerref.equals("applytobuy"))
				{
					 // For the seller and buyer modes neither branch runs, so httppost stays null,
					 // serverResponse stays null and onPostExecute takes its null branch.
					 httppost = new HttpPost(Config.APPLIED_TO_BUY_ITEMS_URL);
				}
				if(buyersellerref.equals("applytosell"))
				{
					httppost = new HttpPost(Config.APPLIED_TO_SELL_ITEMS_URL);
				}
				
				if(httppost==null)
				{
					return null; // no script is named for the sold and purchased lists
				}
				// Form-encodes the usermobile pair as UTF-8.
				httppost.setEntity(new UrlEncodedFormEntity(al,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// BasicResponseHandler returns the body as a string and throws for non-2xx status
			// codes, which the catches below absorb, leaving serverResponse null.
			ResponseHandler<String> responsehandler = new BasicResponseHandler();
			try {
				serverResponse = httpclient.execute(httppost,responsehandler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// the images download here with the list, off the main thread
			if(serverResponse!=null&&!serverResponse.equals("failed"))
			{
				// Parsing and every image download happen here so the main thread only binds
				// finished rows.
				readJSONData(serverResponse);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Three outcomes: no reply shows a toast, the literal "failed" shows the empty-state
			// text, anything else shows the list.
			if(serverResponse!=null)
			{
				if(serverResponse.equals("failed"))
				{
					if(pdailog.isShowing())
					{
						pdailog.dismiss();
					}
					lvll.setVisibility(View.GONE);
					// Seller and applied-to-sell share one message, buyer and applied-to-buy the
					// other.
					if(buyersellerref.equals("seller")||buyersellerref.equals("applytosell"))
					{
					tv.setText("No products were selled by you");
					}
					if(buyersellerref.equals("buyer")||buyersellerref.equals("applytobuy"))
					{
					tv.setText("No products were buyed by you");
					}
				}
				else
				{
					tvll.setVisibility(View.GONE);
					// Attached only after readJSONData has filled gal during doInBackground.
					MyListAdapter my = new MyListAdapter();
					lv.setAdapter(my);
					if(pdailog.isShowing())
					{
						pdailog.dismiss();
					}
				}
			}
			else
			{
				if(pdailog.isShowing())
				{
					pdailog.dismiss();
				}
				new DisplayToast(getApplicationContext(),"Server Returns Null");
			}
		}
	}
	
	/**
	 * One row per gal entry; each getView inflates a fresh row and does not reuse convertView.
	 */
	class MyListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return gal.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.list_group, null);
			TextView tv1 = (TextView)view.findViewById(R.id.listvwitemname);
			TextView tv2 = (TextView)view.findViewById(R.id.listvwcompname);
			TextView tv3 = (TextView)view.findViewById(R.id.listvwprice);
			GetSelledItems gsi = gal.get(position);
			// The "Name" line shows the product category, while "Manufacturer" shows Product_name
			// as stored by readJSONData.
			tv1.setText("Name: "+gsi.getCategory());
			tv2.setText("Manufacturer: "+gsi.getManufacturer());
			tv3.setText("Price: "+gsi.getPrice()+"/-");
			ImageView img =(ImageView)view.findViewById(R.id.listvwimageView);
			img.setImageBitmap(gsi.getImagedata());
			// Tapping the image opens the zoom view; tapping any of the three text lines or the
			// button opens the detail dialog for the same captured position.
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showImageinZoom(position);
				}
			});
			Button moredetails = (Button)view.findViewById(R.id.listvwmoredetailsbtn);
			tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					moreDetails(position);
				}
			});
			tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					moreDetails(position);
				}
			});
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					moreDetails(position);
				}
			});
			moredetails.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					moreDetails(position);
				}
			});
			return view;
		}
	}
}
