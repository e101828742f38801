/*
 * Binds a list of RideItem records to rows built from the list_item_booking layout for an Android
 * list view. getView inflates a row only when no recycled view is passed in, fills five text
 * fields from the item at that position, and shows either the ride-status block or the cancel
 * block depending on the item's ride_status. The inflater is looked up from the activity on first
 * use and kept for every later row.
 */
package com.milerio.smarttube.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milerio.smarttube.R;
import com.milerio.smarttube.view.RideItem;

import java.util.List;

public class RideListAdapter extends BaseAdapter{
    final String TAG = "RideListAdapter";
    private Activity activity;
    private LayoutInflater inflater;
    private List<RideItem> itemList;

    public RideListAdapter(Activity activity, List<RideItem> itemList) {
        this.activity = activity;
        // The list is stored by reference, not copied, so later changes to it reach the adapter
        // directly.
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int location) {
        return itemList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView still carries the previous row's visibility settings, which is
        // why both branches below set both layouts.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item_booking, null);
        TextView booking_id=(TextView)convertView.findViewById(R.id.booking_id) ;
        TextView pickup_address=(TextView)convertView.findViewById(R.id.pickup_address);
        TextView driver_name=(TextView)convertView.findViewById(R.id.driver_name);
        TextView total_bill=(TextView)convertView.findViewById(R.id.total_bill);
        TextView total_time=(TextView)convertView.findViewById(R.id.total_time);
        LinearLayout ride=(LinearLayout)convertView.findViewById(R.id.ride_status);
        LinearLayout cancel_layout=(LinearLayout)convertView.findViewById(R.id.cancel_layout);
        // Exact, case-sensitive match on "cancelled"; any other value, including "Cancelled",
        // shows the normal ride block.
        if(itemList.get(position).ride_status.equals("cancelled")){
            ride.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.VISIBLE);
        }else{
            ride.setVisibility(View.VISIBLE);
            cancel_layout.setVisibility(View.GONE);

        }
        booking_id.setText("Booking Id: " + itemList.get(position).booking_id);
        // String.valueOf turns a null field into the text "null" instead of throwing.
        pickup_address.setText(String.valueOf(itemList.get(position).pickup_address));
        driver_name.setText(String.valueOf(itemList.get(position).driver_name));
        total_bill.setText(String.valueOf(itemList.get(position).total_bill));
        total_time.setText(String.valueOf(itemList.get(position).total_time));
        return convertView;
    }
}
