/*
 * Shows the products of one machine category, passed in the "category_selected" extra, and lets a
 * signed-in user ask to buy one. Startup posts the category to the product service through
 * MyAsyncTask; the task parses the JSON reply and downloads each product's image in the
 * background, then fills the list through BuyerMyListAdapter. Taps on a row open a zoom or detail
 * dialog, and confirming a purchase reuses the same task with serverreqref set to 3. The fields
 * al, serverreqref and dialog are shared: a request's parameters and mode must be set before
 * execute(), and onPostExecute reads the mode to choose how to handle the reply. A side drawer
 * gives navigation and logout, and a WebView footer shows one random ad taken from Home.getadsal.
 */
package com.misavo.ricemillmachines;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
@SuppressLint("NewApi")
public class BuyersActivity extends ActionBarActivity {

	/**
	 * Both the product list and the drawer list are plain ListViews; category_listview is never
	 * assigned here.
	 */
	ListView listview,drawerListView,category_listview;
	/**
	 * serverreqref picks how MyAsyncTask handles its reply: 2 means a product listing, 3 means a
	 * buy request. showlistviewref only becomes 1 once a row has been drawn.
	 */
	int serverreqref = 1,showlistviewref=0;
	/**
	 * Form parameters for the next POST. doInBackground reads this field when it runs, so callers
	 * replace it before starting the task.
	 */
	ArrayList<NameValuePair>al;
	ArrayList<String>categoriesal,filteral;

	/**
	 * The products shown by the list. It is replaced as a whole when a listing request succeeds.
	 */
	ArrayList<GetAvailableProducts>getproductsal;

	/**
	 * The zoom or detail dialog currently open. A buy reply dismisses whichever dialog was stored
	 * here last.
	 */
	Dialog dialog;
	String serverResponse,spinner_select,selectedcatgry,text_to_loadads;
	Bitmap bitmap;
	/**
	 * Progress dialog shown for the whole run of each request.
	 */
	ProgressDialog pdailog;

	/**
	 * A thread policy that allows every operation; onCreate applies it to the main thread.
	 */
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	SharedPreferences sp;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle actionBarDrawerToggle;
	RelativeLayout drawerView,mainView;
	View adview;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the activity itself as the window callback so the options menu inflated below still
		// reaches the framework action bar.
		getWindow().setCallback(this); // AppCompat would drop the options menu of the framework action bar
		setContentView(R.layout.activity_buyers);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2875BF")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		StrictMode.setThreadPolicy(policy);

		selectedcatgry=getIntent().getStringExtra("category_selected");

		// The first listing request sends only the category; serverreqref must be 2 so the reply
		// is parsed as products.
		al=new ArrayList<NameValuePair>();
		al.add(new BasicNameValuePair("category",selectedcatgry));
		serverreqref=2;
		new MyAsyncTask().execute(Config.GET_AVAILABLE_PRODUCTS_URL);

		drawerView=(RelativeLayout)findViewById(R.id.drawerView);
		mainView=(RelativeLayout)findViewById(R.id.mainView);

		WebView wvfooterads =(WebView) findViewById(R.id.showAdWv);
		// The ad list comes from the Home screen's static field, so it holds whatever Home loaded
		// earlier. If it is empty, the footer is hidden.
		ArrayList<Get_Ads>getadsal=Home.getadsal;
		Random random=new Random();
		int j = 0;
		if(getadsal.size()!=0)
		{
			// One random index is chosen, for example 2 out of 5 ads, and the HTML built from that
			// ad is what the WebView loads. The link and image path are HTML-escaped before being
			// placed into attributes.
			int i=random.nextInt(getadsal.size());	
			for( j = 0; j < getadsal.size();j++) {

				Get_Ads getads=getadsal.get(i);
				text_to_loadads="<!DOCTYPE html><html><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><body style='margin: 0; padding: 0'><a href='"+TextUtils.htmlEncode(String.valueOf(getads.getAdLink()))+"'><img src='"+Config.IMAGEPATH_URL+TextUtils.htmlEncode(String.valueOf(getads.getAdImagepath()))+"' height='100%' width='100%'/></a></body></html>";
			}
			wvfooterads.loadDataWithBaseURL(null, text_to_loadads, "text/html;charset=UTF-8", null, null);

		}else{
			wvfooterads.setVisibility(View.GONE);
		}

		listview=(ListView)findViewById(R.id.buyerlistView);
		// The adapter is only attached after the first reply arrives, so the list starts out
		// empty.
		categoriesal=new ArrayList<String>();
		getproductsal=new ArrayList<GetAvailableProducts>();

		drawerLayout =(DrawerLayout) findViewById(R.id.drawer_layout);
		drawerListView=(ListView)findViewById(R.id.panellv);

		// The toggle ties the action bar's home button to the drawer and redraws the menu each
		// time the drawer opens or closes.
		actionBarDrawerToggle=new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name){

			@Override
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);	
				// Slides the main content along with the drawer. A drawer 300 px wide at offset
				// 0.5 shifts the content by 150 px.
				mainView.setTranslationX(slideOffset*drawerView.getWidth());
				// Keeps the drawer drawn above the translated main view.
				drawerLayout.bringChildToFront(drawerView);
				drawerLayout.requestLayout();
			}
		};
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		drawerListView.setAdapter(new MyListAdapter(this));

		drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawers();
				// Drawer rows map to actions by position: 0 opens buying, 1 opens selling, 2 news,
				// 3 contact, 4 disclaimer, and the last entry of MyListAdapter.OPTIONS logs out.
				// Screens that need the network check connectivity first and show a toast instead
				// when offline.
				if(position==0){

					boolean isNetwork= new checkInternetConnection().isConnectingToInternet(BuyersActivity.this);
					if(isNetwork){
						Intent in = new Intent(getApplicationContext(),Items_Selled.class);
						in.putExtra("buyersellerref", "applytobuy");
						startActivity(in);
					}else{
						new DisplayToast(getApplicationContext(), "Please connect Internet");
					}

				}else if(position==1){
					boolean isNetwork= new checkInternetConnection().isConnectingToInternet(BuyersActivity.this);
					if(isNetwork){
						Intent in = new Intent(getApplicationContext(),Items_Selled.class);
						in.putExtra("buyersellerref", "applytosell");
						startActivity(in);				
					}else{
						new DisplayToast(getApplicationContext(), "Please connect Internet");
					}

				}else if(position==(MyListAdapter.OPTIONS.length-1)){
					Intent intent=new Intent(BuyersActivity.this,Login.class);	
					// Clears the activities above Login. The "finishstatus" extra is passed to
					// Login, and the stored login_status is set to "logout" so the next start
					// shows the login screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("finishstatus", true);
					startActivity(intent);	
					sp =getSharedPreferences("userdetails", MODE_PRIVATE);
					SharedPreferences.Editor Ed = sp.edit();
					Ed.putString("login_status", "logout");
					Ed.commit();  	
					finish();
				}else if(position==3){
					new showContactUs(BuyersActivity.this);
				}
				else if(position==2){
					boolean isNetwork= new checkInternetConnection().isConnectingToInternet(BuyersActivity.this);
					if(isNetwork){
						Intent in = new Intent(getApplicationContext(),NewsActivity.class);
						startActivity(in);
					}else{
						new DisplayToast(getApplicationContext(), "Please connect Internet");
					}

				}else if(position==4)
				{
					Intent in = new Intent(getApplicationContext(),DisclaimerActivity.class);
					startActivity(in);
				}


			}
		});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The drawer indicator must be synced after the activity restores its state, or the icon
		// may not match whether the drawer is open.
		actionBarDrawerToggle.syncState();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.buyers, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Taps on the home/drawer icon are handled by the toggle first. Other items fall through
		// to the menu handling below.
		if(actionBarDrawerToggle.onOptionsItemSelected(item)){
			return true;
		}else{

			int id = item.getItemId();


			if (id == R.id.action_settings) {
				finish();
			}else if(id==R.id.filterprice){
				// The filter repeats the listing request for the same category against the filter
				// URL, so the reply takes the same product-list path and replaces the list.
				al=new ArrayList<NameValuePair>();
				al.add(new BasicNameValuePair("category", selectedcatgry));		
				serverreqref=2;
				new MyAsyncTask().execute(Config.GET_AVAILABLE_PRODUCTS_FILTER_URL);
			}

			return super.onOptionsItemSelected(item);
		}
	}
	void popUpMenu(){

	}

	/**
	 * One background request. Its URL is params[0], its body comes from al, and the shared
	 * serverreqref decides how the result is processed. products holds the parsed listing so that
	 * onPostExecute can show it on the main thread.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, String>{
		ArrayList<GetAvailableProducts> products;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is indeterminate and stays up until onPostExecute dismisses it
			// on every branch.
			pdailog=ProgressDialog.show(BuyersActivity.this, "", "Loading..",true);
		}

		@Override
		protected String doInBackground(String... params) {


			// Reset so that a failed request reports null, not the previous reply.
			serverResponse=null;
			HttpClient httpclient = new DefaultHttpClient();              
			HttpPost httppost = null;				
			try {	          
				httppost = new HttpPost(params[0]);
				// Sends the parameters as a UTF-8 url-encoded form.
				httppost.setEntity(new UrlEncodedFormEntity(al, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}									
			// Execute the request	     
			ResponseHandler<String> responsehandler = new BasicResponseHandler();
			try {
				// BasicResponseHandler returns the body as a string and throws for status codes of
				// 300 and above. That exception is an IOException, so serverResponse stays null
				// and the user sees "Server Returns Null".
				serverResponse=httpclient.execute(httppost, responsehandler);
				Log.e("Respone in doinback", serverResponse);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// the product images download here with the list, off the main thread
			if(serverreqref==2&&serverResponse!=null&&!serverResponse.equals("failed")){
				products=readJSONdata_getAvailableProducts(serverResponse);
			}
			return serverResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				if(serverreqref==2){							
					// An empty category is reported and closes the screen, since there is nothing
					// to show.
					if(result.equals("failed")){
						if(pdailog.isShowing()){
							pdailog.dismiss();
						}
						new DisplayToast(BuyersActivity.this, "No Products were found on your selected Category");	
						finish();
					}else{					
						// Swaps in the freshly parsed list and attaches a new adapter, so the rows
						// are rebuilt.
						getproductsal=products;
						listview.setVisibility(View.VISIBLE);
						listview.setAdapter(new BuyerMyListAdapter());
						if(pdailog.isShowing()){
							pdailog.dismiss();
						}
					}

				}else if(serverreqref==3){
					if(pdailog.isShowing()){
						pdailog.dismiss();
					}
					// Buy replies are compared after trimming, so extra whitespace from the server
					// still matches "success" or "appliedtobuy". Every outcome closes the detail
					// dialog that started the request.
					if(result.trim().equals("success")){
						new ShowAlertDialog(BuyersActivity.this, "Request successfull contact you soon");							
						dialog.dismiss();
					}else if(result.trim().equals("appliedtobuy")){
						new DisplayToast(BuyersActivity.this,"You have already applied to buy this product.");
						dialog.dismiss();
					}else{
						new DisplayToast(BuyersActivity.this, "Failed to Add please try again");	
						dialog.dismiss();
					}
				}

			}else{
				if(pdailog.isShowing()){
					pdailog.dismiss();
				}				
				new DisplayToast(BuyersActivity.this, "Server Returns Null");			
			}
		}

	}

	/**
	 * Adapter over getproductsal. It inflates a new row for every call and does not reuse
	 * convertView, and getItem/getItemId return placeholders because nothing reads them.
	 */
	class BuyerMyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return getproductsal.size();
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
			showlistviewref=1;
			View view=getLayoutInflater().inflate(R.layout.list_group, null);
			TextView tv1=(TextView)view.findViewById(R.id.listvwitemname);
			TextView tv2=(TextView)view.findViewById(R.id.listvwcompname);
			TextView tv3=(TextView)view.findViewById(R.id.listvwprice);

			// The three text views and the button open the detail dialog, while the image opens
			// the zoom view. Every listener captures the final position of this row.
			GetAvailableProducts gap=getproductsal.get(position);
			tv1.setText("Category: "+gap.getCategory());
			tv2.setText("Manufacturer: "+gap.getManufacturer());
			tv3.setText("Price: "+gap.getPrice()+"/-");

			ImageView img=(ImageView) view.findViewById(R.id.listvwimageView);
			img.setImageBitmap(gap.getImagedata());
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showImageinZoom(position);
				}
			});

			Button moredetails=(Button)view.findViewById(R.id.listvwmoredetailsbtn);
			tv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreDetails(position);
				}
			});
			tv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreDetails(position);
				}
			});
			tv3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreDetails(position);
				}
			});
			moredetails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreDetails(position);
				}
			});

			return view;
		}

	}

	/**
	 * Expects an object with an "availableproducts" array whose items carry every key read below.
	 * getString throws JSONException on a missing key, which ends the loop, so the method returns
	 * the products parsed up to that point. Malformed JSON gives an empty list.
	 */
	ArrayList<GetAvailableProducts> readJSONdata_getAvailableProducts(String jsonstr){
		ArrayList<GetAvailableProducts> products=new ArrayList<GetAvailableProducts>();
		try {
			JSONObject jobj=new JSONObject(jsonstr);
			JSONArray jarry=jobj.getJSONArray("availableproducts");
			for(int i=0;i<jarry.length();i++){
				JSONObject job=jarry.getJSONObject(i);

				String manufacturer=job.getString("Product_name");
				String machinecode=job.getString("Product_code");
				String machineyear=job.getString("Product_specification2");
				String price=job.getString("Product_price");
				String specifications=job.getString("Product_specification1");
				String category=job.getString("Product_category");
				String imagepath=job.getString("file_path");
				String name=job.getString("Seller_name");
				String mobile=job.getString("Seller_mobile");
				String uniqueid=job.getString("Product_id");

				// a failed download must not reuse the previous product's image
				bitmap=null;
				// Each product's image is fetched one after another while the list is being
				// parsed, so a listing of n products makes n image requests before it returns. The
				// stream is closed by try-with-resources.
				try (InputStream in=(InputStream)new URL(Config.IMAGEPATH_URL+imagepath).getContent()) {
					// decodeStream returns null for data it cannot decode. Such a product, like
					// one whose download threw, keeps a null image.
					bitmap=BitmapFactory.decodeStream(in);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				GetAvailableProducts gap=new GetAvailableProducts();
				gap.setManufacturer(manufacturer);
				gap.setMachinecode(machinecode);
				gap.setMachineyear(machineyear);
				gap.setPrice(price);
				gap.setSpecifications(specifications);
				gap.setCategory(category);
				gap.setImagepath(imagepath);
				gap.setImagedata(bitmap);
				gap.setSellername(name);
				gap.setSellernumber(mobile);
				gap.setUniqueid(uniqueid);

				products.add(gap);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return products;
	}

	/**
	 * Reuses the detail dialog layout and hides everything except the image, so it shows only the
	 * product photo.
	 */
	void showImageinZoom(int pos){
		dialog=new Dialog(BuyersActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listdialog);
		dialog.show();

		ImageView img=(ImageView) dialog.findViewById(R.id.dailogimageView);
		TextView compname=(TextView)dialog.findViewById(R.id.dailogcompnametextView);
		TextView machinecode=(TextView)dialog.findViewById(R.id.dailogmaccodetextView);
		TextView machineyear=(TextView)dialog.findViewById(R.id.dailogmacyeartextView);
		TextView price=(TextView)dialog.findViewById(R.id.dailogpricetextView);
		TextView specifications=(TextView)dialog.findViewById(R.id.dailogspectextView);
		TextView category=(TextView)dialog.findViewById(R.id.dailogcategorytextView);
		Button buybtn=(Button)dialog.findViewById(R.id.dailogsubmitbutton);
		compname.setVisibility(View.GONE);
		machinecode.setVisibility(View.GONE);
		machineyear.setVisibility(View.GONE);
		price.setVisibility(View.GONE);
		specifications.setVisibility(View.GONE);
		category.setVisibility(View.GONE);
		buybtn.setVisibility(View.GONE);

		GetAvailableProducts gap=getproductsal.get(pos);
		img.setImageBitmap(gap.getImagedata());
	}

	/**
	 * Fills the shared detail dialog for the product at pos. The product is held final so the buy
	 * listener can still read it after the list changes.
	 */
	void moreDetails(int pos){
		dialog=new Dialog(BuyersActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listdialog);
		dialog.show();

		ImageView img=(ImageView) dialog.findViewById(R.id.dailogimageView);
		TextView compname=(TextView)dialog.findViewById(R.id.dailogcompnametextView);
		TextView machinecode=(TextView)dialog.findViewById(R.id.dailogmaccodetextView);
		TextView machineyear=(TextView)dialog.findViewById(R.id.dailogmacyeartextView);
		TextView price=(TextView)dialog.findViewById(R.id.dailogpricetextView);
		TextView specifications=(TextView)dialog.findViewById(R.id.dailogspectextView);
		TextView category=(TextView)dialog.findViewById(R.id.dailogcategorytextView);
		Button buybtn=(Button)dialog.findViewById(R.id.dailogsubmitbutton);

		final GetAvailableProducts gap=getproductsal.get(pos);
		compname.setText("Company Name: "+gap.getManufacturer());
		machinecode.setText("Machine Code: "+gap.getMachinecode());
		machineyear.setText("Machine Year: "+gap.getMachineyear());
		price.setText("Price: "+gap.getPrice());
		specifications.setText("Specifications: "+gap.getSpecifications());
		category.setText("Category: "+gap.getCategory());
		img.setImageBitmap(gap.getImagedata());

		buybtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation before sending anything. Only "Yes" starts a request.
				AlertDialog.Builder alertdialog=new AlertDialog.Builder(BuyersActivity.this);
				alertdialog.setMessage("Are you sure interested to buy?");
				alertdialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Switches the shared task to buy mode and replaces al with the buyer's
						// stored name and mobile (empty strings when absent) plus the product's
						// id, seller and category.
						serverreqref=3;
						al=new ArrayList<NameValuePair>();
						SharedPreferences sp =getSharedPreferences("userdetails", MODE_PRIVATE);
						al.add(new BasicNameValuePair("buyername", sp.getString("username","")));
						al.add(new BasicNameValuePair("buyermobile", sp.getString("usermobile","")));
						al.add(new BasicNameValuePair("productid", gap.getUniqueid()));
						al.add(new BasicNameValuePair("sellername", gap.getSellername()));
						al.add(new BasicNameValuePair("sellermobile", gap.getSellernumber()));
						al.add(new BasicNameValuePair("category", gap.getCategory()));

						new MyAsyncTask().execute(Config.INTERESTED_TO_BUY_URL);
					}
				});
				alertdialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertdialog.show();
			}
		});
	}
}
