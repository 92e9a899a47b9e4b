/*
 * Android home screen activity that opens the buyer or seller category screen from two buttons,
 * and runs a navigation drawer whose entries open other screens or log the user out. When created
 * with a positive connection check, it chains two background HTTP POSTs. The first fetches news,
 * which is rendered as a scrolling marquee in one WebView. The second fetches ads, one of which is
 * shown as a footer image link in another WebView. The field serrequestref tells the shared
 * MyAsyncTask which of the two steps it is running, and the parsed lists are kept in static
 * fields.
 */
package com.misavo.ricemillmachines;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends ActionBarActivity implements OnClickListener{
	Button buyer,seller;
	RelativeLayout drawerView,mainView;
	DrawerLayout drawerLayout;
	ListView drawerListView;
ActionBarDrawerToggle actionBarDrawerToggle;
WebView wvnews,wvfooterads;
SharedPreferences sp;
MyListAdapter adapter;
/**
 * Request step counter: 0 means the news request, 1 means the ads request. It is set to 1 in
 * onPostExecute before the second task starts, so both task callbacks branch on it.
 */
int serrequestref=0;
ProgressDialog dialog;
String serverResponse,text_to_load,text_to_loadads;
/**
 * Static, so the lists outlive this activity instance; each parse or "not available" response
 * replaces them with a new list rather than clearing them.
 */
static ArrayList<Get_News_Data> getnewsdataal;
static ArrayList<Get_Ads> getadsal;
View adview;
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setCallback(this); // AppCompat would drop the options menu of the framework action bar
		setContentView(R.layout.activity_home);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2875BF")));
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		drawerView=(RelativeLayout)findViewById(R.id.drawerView);
		mainView=(RelativeLayout)findViewById(R.id.mainView);
		buyer=(Button)findViewById(R.id.buyerbutton);
		seller=(Button)findViewById(R.id.sellerbutton);
		drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		drawerListView=(ListView)findViewById(R.id.panellv);
		wvnews=(WebView)findViewById(R.id.newswebView);
		wvfooterads=(WebView)findViewById(R.id.showAdWv);
		//////////////////////////////
		if(serrequestref==0)
		{
		// The news request is started only when this check returns true; otherwise only a toast is
		// shown and neither WebView is loaded.
		if((new checkInternetConnection().isConnectingToInternet(Home.this))==true)
		{
	    new MyAsyncTask()		
		.execute(Config.GET_NEWS);	
		}
		else
		{
			new DisplayToast(getApplicationContext(),"Please connect Internet");
		}
		}
		//////////////////////////////
		actionBarDrawerToggle=new ActionBarDrawerToggle(this,drawerLayout,
				R.drawable.ic_drawer,R.string.app_name,R.string.app_name)
		{
			public void onDrawerClosed(View view)
			{
				supportInvalidateOptionsMenu();
			}
			public void onDrawerOpened(View drawerView)
			{
				supportInvalidateOptionsMenu();
			}
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onDrawerSlide(View drawerView,float slideOffset)
			{
				super.onDrawerSlide(drawerView, slideOffset);
				// Slide the main content along with the drawer
				mainView.setTranslationX(slideOffset * drawerView.getWidth());
				// Raising the drawer above the translated main view keeps it drawn on top while
				// both slide; requestLayout applies the new child order.
				drawerLayout.bringChildToFront(drawerView);
				drawerLayout.requestLayout();
			}
		};
		// Registering the toggle as the drawer listener is what makes the close/open/slide
		// overrides above run.
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		adapter=new MyListAdapter(this);
		drawerListView.setAdapter(adapter);
		drawerListView.setOnItemClickListener(new OnItemClickListener()
		
		{
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				drawerLayout.closeDrawers();
				
				// Drawer positions are matched by index. The logout test on OPTIONS.length-1 comes
				// before the checks for 2, 3 and 4, so the last entry always logs out. For
				// example, with only three options, index 2 would log out instead of opening news.
				if(position==0)
				{
				
					if((new checkInternetConnection().isConnectingToInternet(Home.this))==true)
				{
					Intent in=new Intent(getApplicationContext(),Items_Selled.class);
				 in.putExtra("buyersellerref","applytobuy");
				 startActivity(in);
					
				}
				else
				{
					new DisplayToast(getApplicationContext(),"Please connect Internet");
				}
				}
				else if(position==1)
				{
					if((new checkInternetConnection().isConnectingToInternet(Home.this))==true)
					{
						Intent in=new Intent(getApplicationContext(),Items_Selled.class);
					 in.putExtra("buyersellerref","applytosell");
					 startActivity(in);
						
					}
					else
					{
						new DisplayToast(getApplicationContext(),"Please connect Internet");
					}
				}
				else if(position==MyListAdapter.OPTIONS.length-1)
				{
					// CLEAR_TOP with the finishstatus extra goes to Login, then login_status is
					// written as "logout" in the userdetails preferences. commit writes
					// synchronously before finish closes this screen.
					Intent intent=new Intent(Home.this,Login.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("finishstatus", true);
					startActivity(intent);
					sp=getSharedPreferences("userdetails", MODE_PRIVATE);
					Editor edit=sp.edit();
					edit.putString("login_status", "logout");
					edit.commit();
					finish();
				}
				else if(position==2)
				{
					if((new checkInternetConnection().isConnectingToInternet(Home.this))==true)
					{
					Intent in=new Intent(getApplicationContext(),NewsActivity.class);
					startActivity(in);
					}
					else
					{
						new DisplayToast(getApplicationContext(),"Please connect Internet");
					}
				}
				else if(position==3)
				{
					new showContactUs(Home.this);
				}
				else if(position==4)
				{
					Intent in=new Intent(getApplicationContext(),DisclaimerActivity.class);
					startActivity(in);
				}
				
				
			}
		});
		buyer.setOnClickListener(Home.this);
		seller.setOnClickListener(Home.this);
	}
	@Override
	public void onClick(View v) {
		// Any view other than buyerbutton is treated as seller, since only these two buttons use
		// this listener.
		if(v.getId()==R.id.buyerbutton)
		{
			Intent in=new Intent(getApplicationContext(), CategoryActivity.class);
			in.putExtra("userchoosen", "buyer");
			startActivity(in);
		}
		else
		{
			Intent in=new Intent(getApplicationContext(), CategoryActivity.class);
			in.putExtra("userchoosen", "seller");
			startActivity(in);
		}
		
		
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		super.onPostCreate(savedInstanceState);
		// Syncing after onCreate's state restore makes the drawer indicator match whether the
		// drawer is open.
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
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home/up item by opening or closing the drawer, so it must be
		// checked first.
		if(actionBarDrawerToggle.onOptionsItemSelected(item))
		  return true;
		// The settings item closes this activity but still falls through to the superclass
		// handler.
		if (item.getItemId() == R.id.action_settings) 
			this.finish();
		return super.onOptionsItemSelected(item);
	}
	
	// First request loads the news ticker, second request (serrequestref==1) loads the footer ad
	class MyAsyncTask extends AsyncTask<String,Void,Void>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(serrequestref==0)
			{
				// The progress dialog is shown only for the news request. It is dismissed in the
				// ad branch, or when the news request fails.
				dialog = ProgressDialog.show(Home.this, "", "pleasewait...", true);
			}
		}
		@Override
		protected Void doInBackground(String... params) {
			
			// serverResponse is a field shared by both task instances, so resetting it stops a
			// failed ads request from reusing the news response.
			serverResponse = null;
			try {
				
				HttpClient httpclient = new DefaultHttpClient();
        	    HttpPost httppost = new HttpPost(params[0]);
        	    ResponseHandler<String> responsehandler = new BasicResponseHandler();
                // On any failure the exception is only printed and serverResponse stays null.
                // BasicResponseHandler throws for HTTP statuses of 300 and above.
                serverResponse = httpclient.execute(httppost,responsehandler);
				} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result reaches onPostExecute through serverResponse, not through this return
			// value.
			return null;
		}
        
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(serrequestref==0)
			{
			if(serverResponse!=null)
			{
				// The server sends the plain text "newsnotavailable" instead of JSON when there is
				// no news; that case empties the list and hides the news view.
				if(!(serverResponse.trim().equals("newsnotavailable")))
				{
				// readJSONData replaces getnewsdataal. If the JSON fails to parse, the list holds
				// only the items read before the error, possibly none, giving an empty marquee.
				readJSONData(serverResponse);
				text_to_load="<!DOCTYPE html><html><meta charset='UTF-8'><meta name='viewport' content='width=device-width; user-scalable=0;' /><body><marquee>";
				for(int i=0;i<getnewsdataal.size();i++)
				{
					Get_News_Data getnews=getnewsdataal.get(i);
					// Link and title are HTML-escaped so quotes or angle brackets in server data
					// cannot break out of the href attribute or the markup.
					text_to_load+="<a style='text-decoration:none; color:#2875BF;' href='"+TextUtils.htmlEncode(getnews.getNewsLink())+"'><font face='serif'><b>"+"=> "+ TextUtils.htmlEncode(getnews.getNewsTitle()) +"</b></font></a>&nbsp; &nbsp; &nbsp;";
				}
				text_to_load+="</marquee></body></html>";
				wvnews.loadDataWithBaseURL(null,text_to_load,"text/html;charset=UTF-8",null,null);
				
				}
				
				else
				{
				getnewsdataal=new ArrayList<Get_News_Data>();
				wvnews.setVisibility(View.GONE);	
				}
				// Setting the counter before starting the second task makes its onPreExecute skip
				// the dialog and its onPostExecute take the ads branch. Both news outcomes lead
				// here, but a null news response does not.
				serrequestref=1;
				 new MyAsyncTask()		
					.execute(Config.GET_ADS);	
				
			}
			else
			{
				// The ads request is not started on this path, so the dialog must be dismissed
				// here or it would stay on screen.
				dialog.dismiss();
				new DisplayToast(getApplicationContext(),"Connection Error Server Returns Null");
			}
		}
			else if(serrequestref==1)
			{
			
				 // Only the news request shows the dialog, so it is dismissed here once the ads
				 // response arrives.
				 if(dialog.isShowing())
					 dialog.dismiss();
				if(serverResponse!=null)
				{
					if(!(serverResponse.trim().equals("adsnotavailable")))
					{
					readAdsJSONData(serverResponse.trim());
					Random r=new Random();
					int arraycount = 0;
					// Random.nextInt throws IllegalArgumentException for 0, so an empty ad list
					// keeps index 0 and the loop below does not run. With 3 ads, nextInt(3) picks
					// 0, 1 or 2.
					if(getadsal.size()!=0)
					{
					   arraycount=r.nextInt(getadsal.size());
					}
					// Every pass reads the same randomly chosen ad, so the loop leaves
					// text_to_loadads holding that one ad's HTML.
					for(int i=0;i<getadsal.size();i++)
					{
					Get_Ads getads=getadsal.get(arraycount);
					// The image path is relative to Config.IMAGEPATH_URL.
					text_to_loadads="<!DOCTYPE html><html><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><body style='margin: 0; padding: 0'><a href='"+TextUtils.htmlEncode(getads.getAdLink())+"'><img src='"+Config.IMAGEPATH_URL+TextUtils.htmlEncode(getads.getAdImagepath())+"' height='50px' width='100%'/></a></body></html>";
					}
				    // A null base URL loads the markup without a page origin; the ad image is
				    // requested by its absolute Config.IMAGEPATH_URL address.
				    wvfooterads.loadDataWithBaseURL(null,text_to_loadads,"text/html;charset=UTF-8",null,null);
				  
					}
					else
					{
					getadsal=new ArrayList<Get_Ads>();
					wvfooterads.setVisibility(View.GONE);	
					}
				}
				else
				{
					new DisplayToast(getApplicationContext(),"Connection Error Server Returns Null");
				}
	
	}
	
	}
	
	}
	
	/////////////////////////Read News JSON Data/////////////////////////
		void readJSONData(String jsonstr)
		{
			// Starting a new list means each call begins empty. Entries added before a
			// JSONException are kept, and the rest are skipped.
			getnewsdataal=new ArrayList<Get_News_Data>();
			try {
					// The response must be an object with a "news_items" array. getString throws
					// when any of the six keys is missing, which ends parsing at that item.
					JSONObject jobj=new JSONObject(jsonstr);
					JSONArray jarry=jobj.getJSONArray("news_items");
					for(int i=0;i<jarry.length();i++)
					{
						JSONObject job=jarry.getJSONObject(i);
						Get_News_Data gsd=new Get_News_Data();
						gsd.setNewsId(job.getString("news_Id"));
						gsd.setNewsDate(job.getString("news_Date"));
						gsd.setNewsTitle(job.getString("news_Title"));
						gsd.setFilepath(job.getString("news_filepath"));
						gsd.setNewsLink(job.getString("news_Link"));
						gsd.setNewsLinkType(job.getString("news_LinkType"));
						getnewsdataal.add(gsd);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		
		
		/////////////////////////Read Ads JSON Data/////////////////////////
				void readAdsJSONData(String jsonstr)
				{
					// Same pattern as readJSONData: the "getads" array is expected, and a missing
					// key in any item stops parsing there, keeping the earlier ads.
					getadsal=new ArrayList<Get_Ads>();
					try {
							JSONObject jobj=new JSONObject(jsonstr);
							JSONArray jarry=jobj.getJSONArray("getads");
							for(int i=0;i<jarry.length();i++)
							{
								JSONObject job=jarry.getJSONObject(i);
								Get_Ads gad=new Get_Ads();
								// The title is stored but never used in the footer HTML, which
								// reads only the link and the image path.
								gad.setAdId(job.getString("Ad_Id"));
								gad.setAdImagepath(job.getString("Ad_Imagepath"));
								gad.setAdTitle(job.getString("Ad_Title"));
								gad.setAdLink(job.getString("Ad_Link"));
								getadsal.add(gad);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}

}
