/*
 * Uploads each row of the local cart table to the server's addCart endpoint under a given user id.
 * It deletes each row the server accepts and stores the cart count the server returns. Though it
 * extends Service, it is built directly with a Context, whose constructor opens the shared
 * database, makes sure the table exists and prepares an editor for MY_PREFS1. cartSynchronized
 * walks the table and calls updateCart once per row. Each call sends its own asynchronous request,
 * so deletions and count updates arrive later, in any order, after the cursor is closed.
 */
package com.cydanix;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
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

import java.util.HashMap;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartSynchronisedclass extends Service {
    Context context;
    private static final String TABLE = "log_TABLE";
    private static final String DBNAME = "mylog";
    SQLiteDatabase mydb;
    /**
     * Editor for MY_PREFS1, the file Cart reads user_id and deviceid from; it stores cart_count.
     */
    SharedPreferences.Editor countEditor;

    public CartSynchronisedclass(Context con) {
        this.context = con;
        mydb = context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        // Creates the table with List_Screens' statement before any query, so the column positions
        // read below match.
        mydb.execSQL(List_Screens.CREATE_TABLE);
        SharedPreferences prefs = context.getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE);
        countEditor = prefs.edit();

    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * For a row with product id in column 0, actual price 250 in column 4 and quantity 2 in column
     * 7, the URL carries product, qty=2 and price=500.0.
     */
    public void cartSynchronized(String userid){
        Log.d("Success","Called serbice class");
        Cursor allrows = mydb.rawQuery("SELECT * FROM " + TABLE, null);

        allrows.moveToFirst();
        if (allrows.getCount() > 0) {
            do {

                // Reset on each row, so the price sent is that row's line total and not a running
                // sum.
                Float local_total = 0.00f;

                local_total = local_total+ (Float.parseFloat(allrows.getString(4)) * Float.parseFloat(allrows.getString(7)));
                String url = context.getString(R.string.live_url) 
                     + "product/addCart?user=" + userid + "&product="+allrows.getString(0) + "&qty=" + allrows.getString(7) + "&price=" + local_total ;

                // This map is only written to the log; the request uses just the URL and the
                // product id.
                HashMap<String,String> hh = new HashMap<>();
                hh.put("PROD_ID", allrows.getString(0));
                hh.put("PROD_NAME", allrows.getString(1));
                hh.put("PROD_OFF", allrows.getString(3));
                hh.put("PROD_ACT", allrows.getString(4));
                hh.put("PROD_IMAGE1", allrows.getString(6));
                hh.put("QUANTITY", allrows.getString(7));
                hh.put("TOTAL_PRICE", String.valueOf(Double.parseDouble(allrows.getString(4)) * Double.parseDouble(allrows.getString(7))));


                // Queues the request and moves on without waiting, so every row is sent before any
                // reply arrives.
                updateCart(url, allrows.getString(0));

                Log.d("check",""+hh);
            }

            while (allrows.moveToNext());
        }else{
            // On an empty table nothing is sent and the stored count is unchanged.
            Log.d("Faild","No data");
        }
        allrows.close();

    }
    // The local row of the product is deleted once the server has taken it.
    public void updateCart(String url, final String prodId){
        // Uses a new queue per request, stopped in whichever callback runs.
        Log.d("URL:::", " " + url);
        RequestQueue queue = Volley.newRequestQueue(context);

        JsonArrayRequest cartRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                queue.stop();
                try {
                    Log.d("Success","GGG"+response);
                    // Only the first element is read, and it must carry "status" and, on success,
                    // "count".
                    JSONObject statusObj = response.getJSONObject(0);
                    if (statusObj.getString("status").equals("success")) {
                        // The product id is passed as a bound argument, and every local row with
                        // that id is removed.
                        mydb.execSQL("DELETE FROM " + TABLE + " WHERE PROD_ID = ?", new Object[]{prodId});
                        String count = statusObj.getString("count");
                        Log.d("Success","GGG Count"+count);

                        // apply saves the server's count without blocking; Cart and the badge read
                        // it from MY_PREFS1.
                        countEditor.putString("cart_count",count);

                        countEditor.apply();
                        // The badge refreshes only when the Context given to the constructor is
                        // the Home_page activity.
                        if (context instanceof Home_page) {
                            ((Home_page) context).updateNotificationsBadge();
                        }

                    }  else {
                        // Any status other than "success" is shown to the user as it stands, and
                        // the local row is kept.
                        Toast.makeText(context, statusObj.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // An empty array or missing key ends up here, and the row stays for a later
                    // sync.
                    Log.e("Exception ",""+e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                VolleyLog.d("Error: " + error.getMessage());
                // Errors only show a toast; the local row is not deleted, so the next call to
                // cartSynchronized sends it again.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, "Network Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, "Authundication Failure Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, "Server Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, "Network Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // One attempt with a 40000 ms timeout and no retries.
        int socketTimeout = 40000;//40 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        cartRequest.setRetryPolicy(policy);
        queue.add(cartRequest);

    }

}
