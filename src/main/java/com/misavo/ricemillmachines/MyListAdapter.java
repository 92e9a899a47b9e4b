/*
 * Feeds a list view six fixed menu rows, each pairing a label from OPTIONS with the drawable at
 * the same index in images. Rows are inflated from panel_list once and then recycled through a
 * ViewHolder stored as the row's tag, so each later getView call only rebinds the text and image
 * for its position.
 */
package com.misavo.ricemillmachines;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MyListAdapter extends BaseAdapter implements OnClickListener{
	/**
	 * OPTIONS and images are parallel arrays. getCount uses OPTIONS.length, so images must hold at
	 * least as many entries or getView throws for the extra positions.
	 */
	static String[] OPTIONS={"Applied to Buy","Applied to Sell", "News", "Contact Us","Disclaimer","Logout"};
	private LayoutInflater inflater=null;
	String classref;
	private Activity activity;
    private String[] data;
    int[] images={R.drawable.applied_for_buy,R.drawable.applied_for_sale, R.drawable.news, R.drawable.contactus1, R.drawable.tc,R.drawable.logout1};

    public MyListAdapter(Activity a) {
        activity = a;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return OPTIONS.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    
   

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        // A null convertView means no recycled row is available. The new row keeps its looked-up
        // views in the tag, so reusing the row skips findViewById.
        if(convertView==null) {
            vi = inflater.inflate(R.layout.panel_list, null);
            holder=new ViewHolder();
            holder.text=(TextView)vi.findViewById(R.id.lblListHeader);
            holder.image=(ImageView)vi.findViewById(R.id.panellistimageView);
    		vi.setTag(holder);
        } else
            holder=(ViewHolder)vi.getTag();
        holder.text.setText(OPTIONS[position]);
			holder.image.setBackgroundResource(images[position]);
        
        return vi;
    }
    
   
    
    
    @Override
	public void onClick(View v) {
	}
    public static class ViewHolder{
		public TextView text;
		public ImageView image;
		}
}
