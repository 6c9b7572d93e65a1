/*
 * Shows a list of product maps in a grid, filters them by text, and adds a chosen product to the
 * cart on the server. The constructor copies the caller's list into homeList1, which getView binds
 * and UserFilter rewrites, and keeps the caller's list itself as the unfiltered source for
 * filtering. The cart button runs showQtyDialoge, which stores the typed quantity in the shared
 * field cart_quantity and then calls cartJson. cartJson sends a Volley request and, on success,
 * saves the returned count under cart_count in MY_PREFS1 and refreshes the host activity's badge.
 * insertIntoTable reads the same cart_quantity field to add or update a row in a local SQLite cart
 * table.
 */
package com.cydanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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

import java.util.ArrayList;
import java.util.HashMap;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home_Grid_Adapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private int mResource;
    /**
     * Rows currently on screen, each cast to HashMap<String, String> with keys such as
     * product_name, product_offer_price and product_id; the filter clears and refills this list.
     */
    private ArrayList homeList1 = new ArrayList();
    /**
     * Holds the caller's list by reference, not a copy, so the filter always searches the list the
     * caller passed in.
     */
    private ArrayList wholeData = new ArrayList();
    String url_cart;
    private static final String DBNAME = "mylog";
    private static final String TABLE = "log_TABLE";
    SQLiteDatabase mydb;
    public Cursor allrows;
    /**
     * Quantity text from the dialog, shared by cartJson and insertIntoTable; both parse it as a
     * number, so it must be set by a valid dialog entry before either runs.
     */
    String cart_quantity = "0";
    SharedPreferences prefs;
    SharedPreferences.Editor countEditor;
    LayoutInflater inflater;
    String COL1 = "Name", COL2 = "Offer", COL3 = "Offer_Price";
    /**
     * userid stays null until the user logs in; deviceid falls back to the literal text "null"
     * when no device id is stored.
     */
    String userid = null, deviceid;

    @SuppressWarnings("unchecked")
    public Home_Grid_Adapter(Context con, ArrayList data, int resource) {
        mContext = con;
        mResource = resource;
        inflater = LayoutInflater.from(mContext);
        // homeList1 gets its own copy so that publishResults can clear it without emptying the
        // filter's source list.
        homeList1.addAll(data);
        wholeData = data;
        prefs = mContext.getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE);
        countEditor = mContext.getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE).edit();
        userid = prefs.getString("user_id", null);
        deviceid = con.getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE).getString("deviceid", "null");
        Log.d("Success", "deviceid_list" + deviceid);
    }

    @Override
    public int getCount() {
        return homeList1.size();
    }

    @Override
    public Object getItem(int position) {
        return homeList1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a fresh filter over wholeData, so no filter state carries over between
        // calls.
        return new UserFilter(this, wholeData);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyviewHolder holder1;
        // Recycled rows reuse the holder stored in the tag, which avoids calling findViewById on
        // every bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, mResource, null);
            holder1 = new MyviewHolder();
            holder1.listimg1 = (ImageView) convertView.findViewById(R.id.gridimagehomelist1);
            holder1.listtext1 = (TextView) convertView.findViewById(R.id.gridtexthomelist1);
            holder1.descriptiontext = (TextView) convertView.findViewById(R.id.descriptiontext);
            holder1.listtext2 = (TextView) convertView.findViewById(R.id.texthomelist2);
            holder1.listtext3 = (TextView) convertView.findViewById(R.id.gridtexthomelist3);
            holder1.listtext4 = (TextView) convertView.findViewById(R.id.gridtexthomelist4);
            holder1.cartbutton = (Button) convertView.findViewById(R.id.cartbutton);
            convertView.setTag(holder1);
        } else {
            holder1 = (MyviewHolder) convertView.getTag();
        }
        HashMap<String, String> hh = (HashMap<String, String>) homeList1.get(position);
        holder1.listtext1.setText(hh.get("product_name"));
        holder1.listtext3.setText(mContext.getResources().getString(R.string.ruppee) + hh.get("product_offer_price"));
        holder1.listtext4.setText(hh.get("product_spl_off_price"));
        Glide.with(mContext).load(hh.get("product_image1")).placeholder(R.drawable.shifterplaceholder).into(holder1.listimg1);
        // The listener is set again on every bind because a recycled view would otherwise keep the
        // click handler for the row it showed before.
        holder1.cartbutton.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                       // Reads user_id again at click time, so a login after this adapter was
                       // built is picked up.
                       userid = prefs.getString("user_id", null);
                       showQtyDialoge(position);
                       Log.d("Success", "Cart click");
                   }
               }
        );

        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent i = new Intent(mContext, List_Screens.class);
                // The next screen receives the whole visible list plus the tapped index, so after
                // filtering the index points into the filtered list.
                i.putStringArrayListExtra("home1", homeList1);
                i.putExtra("home2", position);
                mContext.startActivity(i);
            }
        });
        return convertView;

    }

    public void insertIntoTable(int position) {
        try {
            // Finds the product's cart row by product_id. If a row exists, the new quantity is
            // added to the stored one in column index 7; otherwise a new eight-column row is
            // inserted with the quantity last. Any failure, such as a non-numeric quantity, is
            // only logged.
            HashMap<String, String> data = (HashMap<String, String>) homeList1.get(position);
            mydb = mContext.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            //To select with specified product id
            Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE PROD_ID=?", new String[]{String.valueOf(data.get("product_id"))});
            // moveToFirst must run before getString; when the count is 0 the update branch, which
            // reads the cursor, is skipped.
            allrows.moveToFirst();
            //condition if grid productid available in cart table
            if (allrows.getCount() > 0) {
                //to get previous quantity from table
                String old_qty = allrows.getString(7);
                Log.d("Success", "Old qty:::" + old_qty);
                //incrementing pervious quantity and user new quantity
                int qty = Integer.parseInt(cart_quantity) + Integer.parseInt(old_qty);
                Log.d("Success", "New qty:::" + qty);
                //to update table curresponding product
                Log.d("Success", "UPDATE log_TABLE SET QUANTITY=" + String.valueOf(qty) + " WHERE PROD_ID=" + data.get("product_id"));
                mydb.execSQL("UPDATE log_TABLE " + "SET QUANTITY=" + String.valueOf(qty) + " WHERE PROD_ID=?", new Object[]{String.valueOf(data.get("product_id"))});
            } else {
                mydb.execSQL("INSERT INTO " + TABLE + " VALUES (?,?,?,?,?,?,?,?);", new Object[]{data.get("product_id"), data.get("product_name"), data.get("product_description"), data.get("product_actual_price"), data.get("product_offer_price"), data.get("product_spl_off_price"), data.get("product_image1"), cart_quantity});
            }
            allrows.close();
            // The cursor and database are closed before the badge refresh, so the badge code can
            // read the table again.
            mydb.close();
            //to refresh the cart badge after the product is added to cart
            if (mContext instanceof Cart) {
                ((Home_page) mContext).updateNotificationsBadge();
            } else if (mContext instanceof Home_page) {
                ((Home_page) mContext).updateNotificationsBadge();
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        }
    }

    // asks for a quantity and adds the product to the cart
    public void showQtyDialoge(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.input_quantity, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("Quantity");
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        final EditText quantity_dg = (EditText) dialogView.findViewById(R.id.edittext);
        TextView btnOK = (TextView) dialogView.findViewById(R.id.btOk);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cart_quantity = quantity_dg.getText().toString();
                // Accepts only text that is non-empty, at most three characters long and not
                // exactly "0"; otherwise the dialog stays open with an error on the field.
                if (!cart_quantity.isEmpty() && !(cart_quantity.length() > 3) && !(cart_quantity.equals("0"))) {
                    if (userid == null) {
                        cartJson(position);
                    } else {
                        cartJson(position);
                    }
                    alertDialog.dismiss();
                } else {
                    quantity_dg.setError("Enter Quantity");
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Appends to the visible list only; wholeData is left as it is, so a later filter works from
     * the original data.
     */
    protected void upadteadapter(ArrayList newdata) {
        homeList1.addAll(newdata);
        notifyDataSetChanged();
    }

    public void cartJson(int position) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("Please wait..");
        dialog.setCancelable(false);
        dialog.show();

        HashMap<String, String> hh = (HashMap<String, String>) homeList1.get(position);
        // Line total sent to the server is the offer price times the quantity; for example, 120.5
        // × 3 gives 361.5, appended to the URL as text.
        Double price = Double.parseDouble(hh.get("product_offer_price")) * Double.parseDouble(cart_quantity);
        // The server keys the cart by user id when logged in, and by device id for a guest.
        if (userid != null) {
            url_cart = mContext.getString(R.string.live_url) + "product/addCart?user=" + userid + "&product=" + hh.get("product_id") + "&qty=" + cart_quantity + "&price=" + price;
        }
        else {
            url_cart = mContext.getString(R.string.live_url) + "product/addCart?user=" + deviceid + "&product=" + hh.get("product_id") + "&qty=" + cart_quantity + "&price=" + price;
        }
        Log.d("Success", "HHH" + url_cart);
        // A new queue is made for each request and stopped in both callbacks once the single
        // request finishes.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        // prepare the Request
        JsonArrayRequest cartRequest = new JsonArrayRequest(url_cart, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                queue.stop();
                try {
                    Log.d("Success", "GGG" + response);
                    // Expects a JSON array whose first object carries status, and carries count
                    // when the status is success.
                    JSONObject statusObj = response.getJSONObject(0);
                    if (statusObj.getString("status").equals("success")) {
                        dialog.dismiss();
                        String count = statusObj.getString("count");
                        // Stores the server's cart count in the same MY_PREFS1 file that the
                        // constructor reads.
                        countEditor.putString("cart_count", count);
                        countEditor.apply();
                        if (mContext instanceof Cart) {
                            ((Home_page) mContext).updateNotificationsBadge();
                        } else if (mContext instanceof Home_page) {
                            ((Home_page) mContext).updateNotificationsBadge();
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(mContext, statusObj.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing key or an empty array ends here; the progress dialog is closed and
                    // no message is shown.
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                VolleyLog.d("Error: " + error.getMessage());

                // NoConnectionError is a subclass of Volley's NetworkError, so it is caught by
                // this first branch; both branches show the same message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    dialog.dismiss();
                    Toast.makeText(mContext, "Network Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(mContext, "Authentication Failure Issues,please try again", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else if (error instanceof ServerError) {
                    Toast.makeText(mContext, "Server Error Issues,please try again", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else if (error instanceof NetworkError) {
                    dialog.dismiss();
                    Toast.makeText(mContext, "Network Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    dialog.dismiss();
                    Toast.makeText(mContext, "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                }

            }
        });
        int socketTimeout = 40000;//40 seconds
        // A 40-second timeout with zero retries means the add-to-cart request is sent only once.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        cartRequest.setRetryPolicy(policy);
        queue.add(cartRequest);
    }

    private class MyviewHolder {
        ImageView listimg1;
        TextView listtext1;
        TextView descriptiontext;
        TextView listtext2;
        TextView listtext3, listtext4;
        Button cartbutton;
    }

    private class UserFilter extends Filter {
        /**
         * The full list to search; filteredList is a single list that is cleared and reused on
         * every run.
         */
        private final ArrayList originalList;
        private final ArrayList filteredList;
        private Home_Grid_Adapter adapter;

        public UserFilter(Home_Grid_Adapter recyclerGridAdapter, ArrayList wholeData) {
            this.adapter = recyclerGridAdapter;
            this.originalList = wholeData;
            this.filteredList = new ArrayList();
        }


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Per the Android Filter contract, this method runs on a worker thread and
            // publishResults runs on the UI thread.
            filteredList.clear();
            final FilterResults results = new FilterResults();
            // An empty query restores every item from the source list.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching is case-insensitive, and the query is trimmed of surrounding spaces;
                // for example, "Tea " matches "Green tea".
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for (final Object i : originalList) {
                    HashMap<String, String> hm = (HashMap<String, String>) i;
                    if (hm.get("product_name").toLowerCase().contains(filterPattern)) {
                        filteredList.add(i);
                    } else if (hm.get("product_description").toLowerCase().contains(filterPattern)) {
                        filteredList.add(i);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            Log.d("result", results.count + "");
            Log.d("result", results.values + "");
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The results are copied into homeList1 rather than assigned, so the adapter never
            // shares the filter's reused list.
            adapter.homeList1.clear();
            adapter.homeList1.addAll((ArrayList) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
