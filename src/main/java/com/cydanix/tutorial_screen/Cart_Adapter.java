/*
 * Backs the cart list, binding each row into a reused view holder. Each row is a HashMap of string
 * fields such as PROD_NAME, PROD_ACT, PROD_OFF, QUANTITY, TOTAL_PRICE, PROD_IMAGE1 and PROD_ID.
 * The Remove link calls removeCart, which sends a removeCart GET to the live server for the
 * logged-in user id or, without one, the stored device id. On a success status it stores the new
 * cart count in MY_PREFS1, drops the row and recomputes the total. removeLocalCart does the same
 * row drop and total against the local SQLite table keyed by PROD_ID. Both report the new sum to
 * the hosting Cart activity through setTotalAmount.
 */
package com.cydanix.tutorial_screen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.cydanix.Cart;

import java.util.ArrayList;
import java.util.HashMap;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cart_Adapter extends BaseAdapter {
    /**
     * Row list shared with the caller. The constructor keeps the passed reference, so removals
     * here change the caller's list too.
     */
    ArrayList al = new ArrayList();
    Context mContext;
    LayoutInflater inflater;
    /**
     * Opened once in the constructor and used only by removeLocalCart.
     */
    SQLiteDatabase mydb;
    private static final String DBNAME = "mylog";
    private static final String TABLE = "log_TABLE";
    String COL1 ="PROD_ID";
    String COL4 = "PROD_ACT";
    String url_remove;
    /**
     * Null when no user id is stored, in which case removeCart identifies the cart by deviceid
     * instead.
     */
    String userid=null;
    SharedPreferences prefs;
    /**
     * Running total, rebuilt from scratch after each server-side removal.
     */
    Float total_value =0.0f;
    /**
     * Editor over MY_PREFS1, used to store the server's cart_count after a removal.
     */
    SharedPreferences.Editor countEditor;
    String deviceid;
    public Cart_Adapter(Context con, ArrayList list) {
        al = list;
        mContext = con;
        inflater = LayoutInflater.from(mContext);
        mydb = mContext.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        prefs = mContext.getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE);
        countEditor = mContext.getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE).edit();
        userid = prefs.getString("user_id", null);
        SharedPreferences preferences = con.getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE);
        // Defaults to the literal string "null", not a null reference, so the device branch in
        // removeCart always has a value to put in the URL.
        deviceid = preferences.getString("deviceid", "null");
        Log.d("Success", "deviceid_list" + deviceid);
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyviewHolder holder = null;
        // A recycled row already carries its holder in its tag, which skips inflation and the view
        // lookups.
        if (convertView == null) {
            holder = new MyviewHolder();
            convertView = inflater.inflate(R.layout.cart_database, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.cart_name);
            holder.cart_act_price = (TextView) convertView.findViewById(R.id.cart_act);
            holder.cart_quantity = (TextView) convertView.findViewById(R.id.cart_quantity);
            holder.prod_offer_price = (TextView) convertView.findViewById(R.id.prod_offer_price);
            holder.cartImg = (ImageView) convertView.findViewById(R.id.cartImg);
            holder.remove =(TextView)convertView.findViewById(R.id.txtRemove);
            holder.cart_tot_price = (TextView)convertView.findViewById(R.id.cart_tot_price);
            convertView.setTag(holder);
        } else
            holder = (MyviewHolder) convertView.getTag();
        HashMap<String, String> hh = (HashMap<String, String>) al.get(position);
        holder.name.setText(hh.get("PROD_NAME"));
        holder.cart_act_price.setText(hh.get("PROD_ACT"));
        Log.d("Success", "productact" + hh.get("PROD_ACT"));
        holder.cart_quantity.setText(hh.get("QUANTITY"));
        holder.prod_offer_price.setText(hh.get("PROD_OFF"));
        Log.d("Success", "productoff" + hh.get("PROD_OFF"));
        holder.cart_tot_price.setText(hh.get("TOTAL_PRICE"));
        // The strike-through marks PROD_ACT as the original price next to the offer price. The
        // flag is ORed in on each bind, so recycled rows keep it.
        holder.cart_act_price.setPaintFlags(holder.cart_act_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Glide shows the placeholder until PROD_IMAGE1 loads, and this replaces a recycled row's
        // old image.
        Glide.with(mContext).load(hh.get("PROD_IMAGE1"))
                .placeholder(R.drawable.shifterplaceholder)
                .into(holder.cartImg);
        // A new listener is set on every bind so that it captures this row's position. After a
        // removal, notifyDataSetChanged rebinds the rows and refreshes the captured positions.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches act the same, because removeCart itself chooses between the user
                // id and the device id.
                if (userid == null) {
                    Log.d("Success","Before size:::"+al.size());
                    Log.d("Success","Before data:::"+al.get(position));
                    removeCart(position);
                    Log.d("Success","After size:::"+al.size());
                    Log.d("Success","After data:::"+al);
                } else {
                    Log.d("Success","Before size:::"+al.size());
                    Log.d("Success","Before data:::"+al.get(position));
                    removeCart(position);
                    Log.d("Success","After size:::"+al.size());
                    Log.d("Success","After data:::"+al);
                }
            }
        });
        return convertView;
    }

    /**
     * Updates the screen only when the adapter was created with a Cart activity as its context.
     * Any other context ignores the total.
     */
    public void setTotalAmount(Float total_price) {
        if (mContext instanceof Cart) {
            ((Cart) mContext).showTotalValues(total_price);
        }
    }

    /**
     * Example: rows with TOTAL_PRICE "120", "80.5" and "40"; removing the last one passes 120 +
     * 80.5 = 200.5 to setTotalAmount. Each TOTAL_PRICE must parse as a float, because nothing here
     * catches a NumberFormatException.
     */
    public void removeLocalCart(int position) {
        Log.d("data", "" + al.get(position));
        Float loc_tot = 0.0f;
        HashMap<String, String> hashMap = (HashMap<String, String>) al.get(position);
        // The product id is bound as a parameter rather than spliced into the SQL.
        String delquery = "DELETE FROM " + TABLE + " WHERE " + COL1 + " = ?";
        Log.d("Success", "EEE" + delquery);
        mydb.execSQL(delquery, new Object[]{hashMap.get("PROD_ID")});
        // The list row is removed after the table delete. The total is then summed again from the
        // remaining rows instead of being reduced by the removed price.
        al.remove(position);
        notifyDataSetChanged();
        if (al.size()>0) {
            for (int i = 0; i < al.size(); i++) {
                HashMap<String, String> listData = (HashMap<String, String>) al.get(i);
                loc_tot = loc_tot + Float.parseFloat(listData.get("TOTAL_PRICE"));
            }
            setTotalAmount(loc_tot);
        }
        else {
            setTotalAmount(0.0f);
        }
    }


    /**
     * The position must still index the same row when the response arrives, because the success
     * path removes by index. The non-cancelable dialog blocks further taps on the list until it is
     * dismissed.
     */
    public void removeCart(final int position) {
        Log.d("Success", "pppp" + position);
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("Please wait..");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> hh = (HashMap<String, String>) al.get(position);

        if (userid != null) {
            // URL shape: live_url + product/removeCart?user=<id>&product=<PROD_ID>, with neither
            // value encoded.
            url_remove = mContext.getString(R.string.live_url) + "product/removeCart?user=" + userid + "&product=" + hh.get("PROD_ID");
        } else {
            Log.d("Success", "Device");
            url_remove = mContext.getString(R.string.live_url) + "product/removeCart?user=" + deviceid + "&product=" + hh.get("PROD_ID");
        }
        Log.d("Success", "HHH" + url_remove);
        // A fresh queue is created for each removal, and both callbacks stop it once the single
        // request has finished.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        JsonArrayRequest removeRequest =
                new JsonArrayRequest(url_remove,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                queue.stop();
                                try {
                                    Log.d("Success", "GGG" + response);
                                    // Expects an array whose first object has status and, on
                                    // success, count. A missing key or an empty array throws into
                                    // the catch, which only logs.
                                    JSONObject statusObj = response.getJSONObject(0);
                                    if (statusObj.getString("status").equals("success")) {
                                        dialog.dismiss();
                                        //for setting count functionality
                                        String count = statusObj.getString("count");
                                        countEditor.putString("cart_count", "" + count);
                                        countEditor.apply();

                                        al.remove(position);
                                        notifyDataSetChanged();
                                        // The total is recomputed from the remaining rows; with
                                        // none left, it is reported as 0.
                                        if (al.size() > 0) {
                                            total_value = 0.0f;
                                            for (int i = 0; i < al.size(); i++) {
                                                HashMap<String, String> listData = (HashMap<String, String>) al.get(i);
                                                total_value = total_value + Float.parseFloat(listData.get("TOTAL_PRICE"));
                                            }
                                            setTotalAmount(total_value);
                                        } else {
                                            setTotalAmount(0.0f);
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                    Log.d("Success", "List size");
                                } catch (Exception ex) {
                                    Log.d("Exception", "EEE" + ex);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        VolleyLog.d("Error: " + error.getMessage());
                        // Each listed error type dismisses the dialog, but only ParseError also
                        // shows a message. The row stays in the list in every error case.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            dialog.dismiss();
                        } else if (error instanceof AuthFailureError) {
                            dialog.dismiss();
                        } else if (error instanceof ServerError) {
                            dialog.dismiss();
                        } else if (error instanceof NetworkError) {
                            dialog.dismiss();
                        } else if (error instanceof ParseError) {
                            dialog.dismiss();
                            Toast.makeText(mContext, "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        int socketTimeout = 40000;//40 seconds
        // 40 s timeout and 0 retries, so each removal is sent exactly once.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        removeRequest.setRetryPolicy(policy);
        queue.add(removeRequest);

    }

    /**
     * Holds a row's views, so getView does the findViewById lookups once per inflated row.
     */
    private class MyviewHolder {
        TextView name, cart_act_price, cart_quantity, prod_offer_price,remove,cart_tot_price;
        ImageView cartImg;
    }
}
