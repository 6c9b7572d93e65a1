/*
 * Shows the shopper's cart as a list with a running total, loaded from the server. onCreate reads
 * the stored user and device ids, opens the local SQLite database, wires the views, then calls
 * fetchValues with the user id if one is stored or else the device id. fetchValues turns each item
 * of the JSON array reply into a HashMap, appends it to alist, adds its total to total_value and
 * hands alist to Cart_Adapter. showTableValues builds the same kind of maps from the local table
 * into the same alist, sums local_total and passes it to showTotalValues, which switches between
 * the list and the empty-cart layout.
 */
package com.cydanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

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
import com.crashlytics.android.Crashlytics;
import com.cydanix.tutorial_screen.Cart_Adapter;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart extends AppCompatActivity {
    /**
     * These names match the constants in CartSynchronisedclass, so both classes open the same
     * database and table.
     */
    private static final String TABLE = "log_TABLE";
    private static final String DBNAME = "mylog";
    ListView list1;
    TextView txtRemove, txtTotal;
    SQLiteDatabase mydb;
    Button checkoutbtn;
    LinearLayout nodataLayout;
    String userid = null;
    String deviceid;
    /**
     * total_value sums the server's line totals and local_total sums the local rows; both start at
     * zero and are only ever added to.
     */
    Float total_value = 0.00f, local_total = 0.00f;
    /**
     * Holds one HashMap per cart line with keys such as PROD_ID and QUANTITY, shared by both
     * loading paths; rows are appended and never cleared.
     */
    ArrayList alist = new ArrayList();
    MarshMallowPermission marshMallowPermission = new MarshMallowPermission(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        Fabric.with(this, new Crashlytics());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        CustomActivityOnCrash.install(this);


        SharedPreferences prefs1 = getSharedPreferences("MY_PREFS1", MODE_PRIVATE);
        // The default is the text "null", not a null reference, so the device branch below still
        // gets a non-null string when nothing was stored.
        deviceid = prefs1.getString("deviceid", "null");
        Log.d("Success", "deviceid_cart" + deviceid);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);

        SharedPreferences prefs = getSharedPreferences("MY_PREFS1", MODE_PRIVATE);
        // Null when no user id is stored, which sends the device id to fetchValues instead.
        userid = prefs.getString("user_id", null);


        SharedPreferences prefs2 = getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        prefs2.getString("name", null);


        SharedPreferences prefs1_mail = getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE);
        String restoredmail = prefs1_mail.getString("Email", null);

        Log.d("success", "PPPP" + restoredmail);


        list1 = (ListView) findViewById(R.id.list1);

        txtRemove = (TextView) findViewById(R.id.txtRemove);
        txtTotal = (TextView) findViewById(R.id.ruppee);

        checkoutbtn = (Button) findViewById(R.id.checkoutBtn);

        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);

        // The back arrow comes from the PayU library's resources; SRC_ATOP tints it white while
        // keeping its shape.
        Drawable navicationIcon = ContextCompat.getDrawable(Cart.this, com.payu.india.R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        navicationIcon.setColorFilter(ContextCompat.getColor(Cart.this, R.color.Whitw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navicationIcon);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Guests' carts are keyed by device id and logged-in users' carts by user id, against the
        // same server endpoint.
        if (userid == null) {
            fetchValues(deviceid);
        } else {
            fetchValues(userid);
        }

checkoutbtn.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Cart.this,Checkout_page.class);
        startActivity(intent);
    }
});

    }

    /**
     * Columns are read by position: 0 product id, 1 name, 3 offer price, 4 actual price, 6 image,
     * 7 quantity, and the line total is actual price times quantity.
     */
    public void showTableValues() {

        try {
            Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE, null);

            // moveToFirst comes before the count check; on an empty table the loop is skipped and
            // the adapter still gets alist with whatever it already holds.
            allrows.moveToFirst();
            if (allrows.getCount() > 0) {
                do {
                    HashMap<String, String> hh = new HashMap<String, String>();

                    hh.put("PROD_ID", allrows.getString(0));
                    hh.put("PROD_NAME", allrows.getString(1));
                    hh.put("PROD_OFF", allrows.getString(3));
                    hh.put("PROD_ACT", allrows.getString(4));
                    hh.put("PROD_IMAGE1", allrows.getString(6));
                    hh.put("QUANTITY", allrows.getString(7));

                    // With an actual price of 250 and a quantity of 2, this adds 500.0 to
                    // local_total, and the next line stores TOTAL_PRICE as "500.0", computed in
                    // double.
                    local_total = local_total + (Float.parseFloat(allrows.getString(4)) * Float.parseFloat(allrows.getString(7)));
                    hh.put("TOTAL_PRICE", String.valueOf(Double.parseDouble(allrows.getString(4)) * Double.parseDouble(allrows.getString(7))));

                    alist.add(hh);

                    String prod_id = allrows.getString(0);
                    Log.d("success", "pro" + prod_id);
                    Log.d("success", "pro" + alist);

                } while (allrows.moveToNext());


            }
            allrows.close();
            Cart_Adapter adapter = new Cart_Adapter(Cart.this, alist);
            list1.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            showTotalValues(local_total);


        } catch (Exception e) {
            // Any failure, such as a price that will not parse, is only logged, so the list and
            // the total are left untouched.
            Log.e("cursor ecception", "" + e);
        }
    }

    public void showTotalValues(Float total_price) {
        // A total of 0.0 or less hides the list and shows the empty-cart layout; the total text is
        // set in either case.
        if (total_price <= 0.00f) {
            list1.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
        } else {
            list1.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
        }

        // The currency string is followed by the Float's default text, so 500 shows as 500.0.
        txtTotal.setText(getString(R.string.Rs) + total_price);
    }

    /**
     * Returns what ConnectionManager reports; when offline it also shows a short toast near the
     * top of the screen, 70 pixels down.
     */
    public boolean net_connection_check() {
        ConnectionManager cm = new ConnectionManager(Cart.this);
        boolean connection = cm.isConnectingToInternet();
        if (connection == true) {
            return true;
        } else {
            Toast toast = Toast.makeText(Cart.this, "Network Issues.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void fetchValues(final String userid) {

        // Non-cancelable, so the user waits on the request; it is dismissed at once when offline,
        // on a response, or in the error branches below.
        final ProgressDialog dialog = new ProgressDialog(Cart.this);
        dialog.setMessage("Please wait..");
        dialog.setCancelable(false);
        dialog.show();


        if (net_connection_check()) {

            // Product, quantity and price are left empty on the same addCart endpoint that
            // CartSynchronisedclass fills in, and the reply is read as an array of cart items.
            String url = getString(R.string.live_url) + "product/addCart?user=" + userid + "&product=&qty=&price=";
            Log.d("Success", "HHH " + url);
            // A new queue is made for each call and stopped in whichever callback runs.
            RequestQueue queue = Volley.newRequestQueue(this);
            JsonArrayRequest cartRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

                @Override
                public void onResponse(JSONArray response) {
                    queue.stop();
                    try {
                        dialog.dismiss();
                        // Each element is parsed on its own; a missing key or a bad number skips
                        // only that element, and the map is added only after every key was read.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject cart_json_obj = response.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("PROD_ID", cart_json_obj.getString("product_id"));
                                hashMap.put("PROD_NAME", cart_json_obj.getString("product_name"));
                                hashMap.put("PROD_ACT", cart_json_obj.getString("product_actual_price"));
                                hashMap.put("PROD_OFF", cart_json_obj.getString("product_offer_price"));
                                hashMap.put("PROD_IMAGE1", cart_json_obj.getString("product_image1"));
                                hashMap.put("QUANTITY", cart_json_obj.getString("quantity"));
                                hashMap.put("TOTAL_PRICE", cart_json_obj.getString("total_price"));

                                // Totals of "500.0" and "120.5" from two items give 620.5.
                                total_value =total_value + Float.parseFloat(cart_json_obj.getString("total_price"));

                                alist.add(hashMap);


                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("Total",""+total_value);

                        // Unlike showTableValues, this path does not call showTotalValues, so it
                        // does not switch between the list and the empty-cart layout.
                        Cart_Adapter adapter = new Cart_Adapter(Cart.this, alist);
                        list1.setAdapter(adapter);
                        txtTotal.setText(getString(R.string.Rs)+total_value);

                    } catch (Exception e) {
                        Log.d("Exception","rrrr" +e);
                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    VolleyLog.d("Error: " + error.getMessage());
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        dialog.dismiss();
                        Toast.makeText(Cart.this, "Network Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        dialog.dismiss();
                    } else if (error instanceof ServerError) {
                        dialog.dismiss();
                    } else if (error instanceof NetworkError) {
                        dialog.dismiss();
                        Toast.makeText(Cart.this, "Network Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        dialog.dismiss();
                        Toast.makeText(Cart.this, "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // With a 40000 ms timeout and 0 retries, the request is tried just once.
            int socketTimeout = 40000;//40 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            cartRequest.setRetryPolicy(policy);
            queue.add(cartRequest);
        } else {
            // The offline toast was already shown by net_connection_check, so this only clears the
            // dialog.
            dialog.dismiss();
        }
    }
}
