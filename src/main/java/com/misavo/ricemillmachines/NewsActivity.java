/*
 * Shows news headlines from the list Home already holds, rendering each row as a linked HTML
 * snippet in its own WebView, plus one randomly picked ad in a footer WebView. MyAsyncTask posts
 * to a news endpoint, and its onPostExecute parses the "news_items" reply through readJSONData
 * into getnewsdataal and installs a fresh adapter. The inner adapter reads getnewsdataal directly,
 * so replacing that list must be followed by setting a new adapter.
 */
package com.misavo.ricemillmachines;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;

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

public class NewsActivity extends ActionBarActivity {

	@Override
	@TargetApi( 
			Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setCallback(this); // AppCompat would drop the options menu of the framework action bar
		setContentView(R.layout.activity_news);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2875BF")));
		// The field now points at Home's own list object. An empty list skips the adapter and
		// shows a toast instead.
		getnewsdataal=Home.getnewsdataal;
		newslistview=(ListView) findViewById(R.id.newslistView);
		if(getnewsdataal.size() != 0){
			newslistview.setAdapter(new MyListAdapter());
		}else{
			new DisplayToast(getApplicationContext(), "News Not Available");
		}
		WebView wvfooterads=(WebView)findViewById(R.id.showAdWv);
		ArrayList<Get_Ads> getadsal=Home.getadsal;
		Random random=new Random();
		// Show one randomly chosen ad in the footer
		if(getadsal.size() != 0){
			// randomInt is drawn once before the loop, so every pass builds the page from the same
			// ad. With 3 ads, nextInt(3) returns 0, 1 or 2.
			int randomInt=random.nextInt(getadsal.size());
			for(int j=0;j<getadsal.size();j++){
				Get_Ads getads=getadsal.get(randomInt);	
				// The image source is Config.IMAGEPATH_URL joined directly with the ad's image
				// path.
				text_to_loadads = "<!DOCTYPE html>"+
						"<html>"+
						"<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"+
						"<body style='margin: 0; padding: 0'>"+
						"<a href="+getads.getAdLink()+"><img src="+Config.IMAGEPATH_URL+getads.getAdImagepath()+" height='100%' width='100%'/></a></body></html>";
			}
			
			// The base URL is null, so relative URLs inside the snippet have no base to resolve
			// against.
			wvfooterads.loadDataWithBaseURL(null, text_to_loadads, "text/html;charset=UTF-8", null, null);
		}else{
			wvfooterads.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item works as a close action: it finishes the activity and still passes the
		// item on to the superclass.
		if (id == R.id.action_settings) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	ArrayList<Get_News_Data> getnewsdataal;
	String text_to_load;
	String text_to_loadads;
	WebView wv;
	ListView newslistview;
	/**
	 * Reads the enclosing activity's getnewsdataal field on each call, so it reflects whatever
	 * list that field holds when a row is requested.
	 */
	class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return getnewsdataal.size();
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
		public View getView(int position, View convertView,	ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so every visible row gets
			// its own WebView. wv and text_to_load are overwritten on each call and end up holding
			// the last row built.
			View view=getLayoutInflater().inflate(R.layout.news_listdata, null);
			wv=(WebView) view.findViewById(R.id.newslistwebView);
			Get_News_Data gnd=getnewsdataal.get(position);
			// A row with id "3" and title "Prices" renders as the bold link text "3.Prices",
			// pointing at the item's news link.
			text_to_load = "<!DOCTYPE html>"+
					"<html>"+
					"<meta charset='UTF-8'>"+
					"<meta name='viewport' content='width=device-width; user-scalable=0;' />"+
					"<body>"+
					"<a style='text-decoration:none; color:#2875BF;' href="+gnd.getNewsLink()+">"+
					"<font face='serif'><b>"+gnd.getNewsId()+"."+gnd.getNewsTitle()+"</b></font></a></body></html>";
					wv.loadDataWithBaseURL(null, text_to_load, "text/html;charset=UTF-8", null, null);
				
			return view;
		}
		
	}
	ProgressDialog dialog;
	String serverResponse;
	void readJSONData(String jsonstr){
		// The field is replaced before parsing. A JSON error partway through leaves only the items
		// parsed so far, and an unparsable string leaves an empty list.
		getnewsdataal=new ArrayList<Get_News_Data>();
		JSONArray jarry;
		try {
			// Expects a top-level object with a "news_items" array whose entries each carry all
			// six string fields. getString throws if any field is missing, which ends the loop.
			jarry = new JSONObject(jsonstr).getJSONArray("news_items");
			for(int i=0;i<jarry.length();i++){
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
	
	class MyAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows an indeterminate progress dialog on the UI thread before the request starts;
			// onPostExecute dismisses it.
			dialog=ProgressDialog.show(NewsActivity.this, "", "pleasewait...", true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient httpclient=new DefaultHttpClient();
				HttpPost httppost=new HttpPost("http://shop.example/mobileapp/get_news.php");
				ResponseHandler<String> responsehandler=new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string for success status codes and
				// throws otherwise. Any exception leaves serverResponse at whatever value it
				// already had.
				serverResponse=httpclient.execute(httppost,responsehandler);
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
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// Null means no body was ever stored. Otherwise the reply is reparsed and a new
			// adapter is set so the list view picks up the replaced list.
			if(serverResponse != null){
				readJSONData(serverResponse);
				newslistview.setAdapter(new MyListAdapter());
			}else{
				new DisplayToast(getApplicationContext(), "Conncetion Problem Server Returns Null");
			}
		}
		
	}
}
