/*
 * Lists ordered products in product_order_list rows. Each row is a HashMap with PROD_NAME and
 * RATE, and the rate is shown after the Rs string resource. Rows are reused through a view holder
 * kept in each view's tag.
 */
package com.cydanix.tutorial_screen;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mindmade.cydanix.R;

public class OrderDetailsAdapter extends BaseAdapter {
    /**
     * Keeps the caller's list reference, so changes made there show after notifyDataSetChanged.
     */
    ArrayList al = new ArrayList();
    LayoutInflater inflater;
    Context mContext;

    public OrderDetailsAdapter(Context con, ArrayList list) {
        al = list;
        mContext = con;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return al.size();
    }

    @Override
    public Object getItem(int position) {
        return al.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyviewHolder holder = null;
        if (convertView == null) {
            holder = new MyviewHolder();
            convertView = inflater.inflate(R.layout.product_order_list, parent, false);
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            convertView.setTag(holder);
        } else
            holder = (MyviewHolder) convertView.getTag();
        HashMap<String, String> hh = (HashMap<String, String>) al.get(position);

        holder.product_name.setText(hh.get("PROD_NAME"));
        Log.d("success", hh.get("PROD_NAME") + "");
        // A missing RATE key shows the prefix followed by the text "null", because string
        // concatenation turns a null reference into "null".
        holder.rate.setText(mContext.getString(R.string.Rs) + hh.get("RATE"));
        return convertView;
    }

    private class MyviewHolder {
        TextView product_id, product_name, quantity, rate, from_date, to_date;
    }
}
