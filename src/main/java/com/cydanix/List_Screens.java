/*
 * Shows one product's detail page, chosen from a list passed in the launching Intent, with three
 * images paged by next and previous buttons, and lets the user add a typed quantity to a cart. The
 * usual add path runs from a quantity dialog to cartJson. cartJson sends the product, quantity and
 * computed total to a server endpoint with Volley, stores the returned cart count in the
 * "MY_PREFS1" preferences, and refreshes the toolbar badge through updateNotificationsBadge and
 * invalidateOptionsMenu. A second path, insertIntoTable, keeps cart rows in a local SQLite table
 * instead and merges quantities for a product already there. The fields hs, cart_quantity and
 * mNotificationsCount are state shared by the dialogs, the request callbacks and the menu code.
 */
package com.cydanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class List_Screens extends AppCompatActivity {

    /**
     * Field map of the product being shown, keyed by names such as "product_name" and
     * "product_offer_price"; cartJson reloads it from productList before building its request.
     */
    HashMap<String, String> hs;
    /**
     * Copies of the shown product's fields taken in onCreate; insertIntoTable writes them as one
     * table row, and userid selects which id cartJson sends.
     */
    String prod_name, prod_description, prod_offer_price, prod_actual_price, prod_spl_off_price, prod_image1, prodId, userid;
    ImageView listScreenimage1, imageview2, imageview3;
    Button buttonprevious, buttonnext;
    Button listscreenbutton1, listscreenbutton2;
    SQLiteDatabase mydb;
    SharedPreferences prefs;
    MarshMallowPermission marshMallowPermission;
    /**
     * Table and database names used by createTable and insertIntoTable; both open the same private
     * database file.
     */
    private static final String TABLE = "log_TABLE";
    private static final String DBNAME = "mylog";
    /**
     * Column order matters: insertIntoTable binds eight positional values in this order, and reads
     * QUANTITY as column index 7 from a SELECT *.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF  NOT EXISTS " + TABLE + " (PROD_ID TEXT,PROD_NAME TEXT,PROD_DESC TEXT,PROD_ACT TEXT,PROD_OFF TEXT,PROD_SPL TEXT,PROD_IMAGE1 TEXT, QUANTITY TEXT);";
    /**
     * Item count drawn on the toolbar badge; onOptionsItemSelected opens the cart only while it is
     * non-zero.
     */
    private int mNotificationsCount = 0;
    /**
     * Quantity text from the dialog, kept as a string; cartJson and insertIntoTable parse it as a
     * number.
     */
    String cart_quantity = "0";
    TextView listscreentext1, listscreentext2, listscreentext3, listscreentext4, listscreentext5;
    PhotoViewAttacher mAttacher;
    TouchImageView img;
    /**
     * Index into productList of the product to show, read from the "home2" extra.
     */
    int productPosition;
    ArrayList productList = new ArrayList<>();
    /**
     * Editor for the same "MY_PREFS1" file that prefs reads, so a count saved by cartJson is seen
     * by updateNotificationsBadge.
     */
    SharedPreferences.Editor countEditor;
    String url_cart, deviceid;
    ScrollView whole_scroll;

    public List_Screens() {
        marshMallowPermission = new MarshMallowPermission(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those calls return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list__screens);
        Fabric.with(this, new Crashlytics());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        CustomActivityOnCrash.install(this);
        // Makes sure the local cart table exists before any insert can run.
        createTable();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow drawable is tinted white before it is set as the navigation icon; a tap
        // on it acts like the system back button.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.Whitw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The editor and the device id come from the same preferences file; when no "deviceid" is
        // stored the field holds the literal text "null".
        countEditor = getSharedPreferences("MY_PREFS1", MODE_PRIVATE).edit();
        deviceid = getSharedPreferences("MY_PREFS1", MODE_PRIVATE).getString("deviceid", "null");
        Log.d("Success", "deviceid_list" + deviceid);


        whole_scroll = (ScrollView) findViewById(R.id.whole_scroll);
        listscreentext1 = (TextView) findViewById(R.id.listscreentext1);
        listscreentext2 = (TextView) findViewById(R.id.listscreentext2);
        listscreentext3 = (TextView) findViewById(R.id.listscreentext3);
        listscreentext4 = (TextView) findViewById(R.id.listscreentext4);
        listScreenimage1 = (ImageView) findViewById(R.id.imageView1);
        imageview2 = (ImageView) findViewById(R.id.imageView2);
        imageview3 = (ImageView) findViewById(R.id.imageView3);
        buttonprevious = (Button) findViewById(R.id.buttonprevious);
        buttonnext = (Button) findViewById(R.id.buttonnext);
        listscreenbutton1 = (Button) findViewById(R.id.listscreenbutton1);
        listscreenbutton2 = (Button) findViewById(R.id.listscreenbutton2);
        prefs = getSharedPreferences("MY_PREFS1", MODE_PRIVATE);
        // A null user_id means no logged-in user; cartJson then sends deviceid in the user
        // parameter.
        userid = prefs.getString("user_id", null);
        // The list and position come from the launching Intent; a position outside the list makes
        // the get below throw and ends onCreate.
        productList = getIntent().getStringArrayListExtra("home1");
        productPosition = getIntent().getExtras().getInt("home2");

        Log.d("sucess", "PPPP" + productPosition);
        Log.d("sucess", "PPPP" + productList);

        // Each element of the passed list is read as a map of product fields.
        hs = (HashMap) productList.get(productPosition);

        Log.d("Success", "HHH" + hs);
        listscreentext1.setText(hs.get("product_name"));
        listscreentext2.setText(hs.get("product_description"));
        listscreentext3.setText(hs.get("product_actual_price"));
        // Adds the strike-through flag to the actual price so it shows crossed out beside the
        // offer price.
        listscreentext3.setPaintFlags(listscreentext3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        listscreentext4.setText(hs.get("product_offer_price"));

        // Glide shows the placeholder until each URL loads; all three images load at once even
        // though only one is visible at a time.
        Glide.with(getApplicationContext()).load(hs.get("product_image1")).placeholder(R.drawable.shifterplaceholder).into(listScreenimage1);
        Glide.with(getApplicationContext()).load(hs.get("product_image2")).placeholder(R.drawable.shifterplaceholder).into(imageview2);
        Glide.with(getApplicationContext()).load(hs.get("product_image3")).placeholder(R.drawable.shifterplaceholder).into(imageview3);

        prodId = hs.get("product_id");
        Log.d("success", "id" + prodId);
        prod_name = hs.get("product_name");
        Log.d("success", "nameid" + prod_name);
        prod_description = hs.get("product_description");
        Log.d("success", "descrid" + prod_description);
        prod_actual_price = hs.get("product_actual_price");
        Log.d("success", "actid" + prod_actual_price);
        prod_offer_price = hs.get("product_offer_price");
        Log.d("success", "offerid" + prod_offer_price);
        prod_spl_off_price = hs.get("product_spl_off_price");
        Log.d("success", "splid" + prod_spl_off_price);
        prod_image1 = hs.get("product_image1");
        Log.d("success", "imageid" + prod_image1);


        // Both buttons open the same quantity dialog; 1 also opens the Cart screen after the add,
        // 0 stays on this page.
        listscreenbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQtyDialoge(1);
            }
        });
        listscreenbutton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQtyDialoge(0);
            }
        });


        // On down and move the enclosing ScrollView is told not to steal the gesture, so a drag on
        // the image stays with the image; on up the ScrollView may intercept again. Returning
        // false on down and move leaves the event to the view's own handling, while true on up
        // consumes it.
        listScreenimage1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                boolean value = true;
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        whole_scroll.requestDisallowInterceptTouchEvent(true);
                        value = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP:
                        whole_scroll.requestDisallowInterceptTouchEvent(false);
                        value = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        whole_scroll.requestDisallowInterceptTouchEvent(true);
                        value = false;
                }
                return value;
            }

        });

        // Same gesture handling as the first image, for the second image.
        imageview2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                boolean value = true;
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        whole_scroll.requestDisallowInterceptTouchEvent(true);
                        value = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP:
                        whole_scroll.requestDisallowInterceptTouchEvent(false);
                        value = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        whole_scroll.requestDisallowInterceptTouchEvent(true);
                        value = false;
                }
                return value;
            }

        });
        // Same gesture handling as the first image, for the third image.
        imageview3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                boolean value = true;
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        whole_scroll.requestDisallowInterceptTouchEvent(true);
                        value = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP:
                        whole_scroll.requestDisallowInterceptTouchEvent(false);
                        value = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        whole_scroll.requestDisallowInterceptTouchEvent(true);
                        value = false;
                }
                return value;
            }

        });


        //Button next and previous for next and previous views
        buttonnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward through three states: image1 to image2, which also shows the
                // previous button, then image2 to image3, which hides the next button. A tap while
                // image3 is visible changes nothing.
                if (listScreenimage1.getVisibility() == View.VISIBLE) {
                    listScreenimage1.setVisibility(View.GONE);            //Set Gone For ImageView1 Then Set Visible For ImageView2
                    imageview2.setVisibility(View.VISIBLE);
                    buttonprevious.setVisibility(View.VISIBLE);
                } else if (imageview2.getVisibility() == View.VISIBLE) {
                    imageview2.setVisibility(View.GONE);           //Set Gone For ImageView2 Then Set Visible For ImageView3
                    imageview3.setVisibility(View.VISIBLE);
                    buttonnext.setVisibility(View.GONE);
                }

            }
        });
        buttonprevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the next button: image2 back to image1 hides the previous button, and
                // image3 back to image2 shows the next button again.
                if (imageview2.getVisibility() == View.VISIBLE) {               // Set Visible For ImageView1 and Make ImageView2 GONE
                    listScreenimage1.setVisibility(View.VISIBLE);
                    imageview2.setVisibility(View.GONE);
                    buttonprevious.setVisibility(View.GONE);
                } else if (imageview3.getVisibility() == View.VISIBLE) {               // Set Visible For ImageView2 and Make ImageView3 GONE
                    imageview2.setVisibility(View.VISIBLE);
                    imageview3.setVisibility(View.GONE);
                    buttonnext.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Only calls the default back behaviour; the toolbar arrow also ends up here.
        super.onBackPressed();
    }

    /**
     * Opens or creates the database and keeps the handle in mydb; IF NOT EXISTS makes repeat calls
     * harmless, and any exception is swallowed.
     */
    public void createTable() {               //Create Table PROD_ID,PROD_NAME,PROD_DESC,PROD_ACT,PROD_OFF,PROD_SPL,PROD_IMAGE1,QUANTITY
        try {
            mydb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
            mydb.execSQL(CREATE_TABLE);

        } catch (Exception e) {

        }
    }

    /**
     * Adds the current product to the local cart table. An existing row for prodId gets its
     * quantity raised by cart_quantity, otherwise a new row is written with all eight columns. Any
     * exception, such as a non-numeric quantity, is only logged, and then the badge is not
     * refreshed.
     */
    public void insertIntoTable() {           //INSERT DATA's INTO TABLE
        //QUERY FOR UPDATE AND INSERT
        try {
            mydb = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
            // The product id is bound as a parameter rather than pasted into the SQL text.
            Cursor cursor = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE PROD_ID=?", new String[]{String.valueOf(prodId)});
            // Moving to the first row is needed before getString can read from the cursor; when
            // there is no match, getCount is 0 and the insert branch runs.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String old_qty = cursor.getString(7);
                Log.d("Success", "Old qty:::" + old_qty);

                // Worked example: a stored quantity of "3" and a new entry of "2" give 5, written
                // back as text.
                int qty = Integer.parseInt(cart_quantity) + Integer.parseInt(old_qty);
                Log.d("Success", "New qty:::" + qty);
                Log.d("Success", "UPDATE " + TABLE + " SET QUANTITY=" + String.valueOf(qty) + " WHERE PROD_ID=" + prodId);
                // qty is an int computed above, so only the product id needs binding.
                mydb.execSQL("UPDATE " + TABLE + " SET QUANTITY=" + String.valueOf(qty) + " WHERE PROD_ID=?", new Object[]{String.valueOf(prodId)});
            } else {
                // values are bound as text, the same text the plain concatenation produced
                mydb.execSQL("INSERT INTO " + TABLE +
                        " VALUES (?,?,?,?,?,?,?,?);", new Object[]{String.valueOf(prodId), String.valueOf(prod_name), String.valueOf(prod_description), String.valueOf(prod_actual_price), String.valueOf(prod_offer_price), String.valueOf(prod_spl_off_price), String.valueOf(prod_image1), String.valueOf(cart_quantity)});
            }
            // Runs after either the update or the insert; it re-reads the count from preferences
            // rather than from this table.
            updateNotificationsBadge();
        } catch (Exception s) {
            Log.d("Exception", "" + s);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The notifications item's icon must be a LayerDrawable for this cast; it and the current
        // count are passed to Utils.setBadgeCount. This runs again each time invalidateOptionsMenu
        // is called.
        final MenuItem menuItem = menu.findItem(R.id.action_notifications);
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
        Utils.setBadgeCount(this, icon, mNotificationsCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.action_notifications:
                // With a zero count a toast is shown instead of opening the Cart screen.
                if (mNotificationsCount != 0) {
                    Intent in = new Intent(this, Cart.class);
                    startActivity(in);
                } else {
                    Toast.makeText(this, getString(R.string.nodataincart), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other items, including the home/up item, go to the default handling.
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * Loads the badge count from the "cart_count" preference and redraws the menu. Both branches
     * read the same preference whatever userid holds. A missing value gives 0; a non-numeric value
     * is logged and the previous count is kept.
     */
    public void updateNotificationsBadge() {
        try {
            if (userid != null) {
                String count = prefs.getString("cart_count", null);
                Log.d("succes", "Count" + count);
                try {
                    if (count == null)
                        mNotificationsCount = 0;
                    else
                        mNotificationsCount = Integer.parseInt(count);
                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }
            } else {
                String count = prefs.getString("cart_count", null);
                Log.d("succes", "Count" + count);
                try {
                    if (count == null)
                        mNotificationsCount = 0;
                    else
                        mNotificationsCount = Integer.parseInt(count);
                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }
            }
        } catch (Exception e) {
            Log.e("Null exception", "" + e);
        }
        // Rebuilding the menu makes onCreateOptionsMenu run, which draws the new count on the
        // icon.
        invalidateOptionsMenu();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Refreshes the badge on each return to this screen, for example after coming back from
        // the Cart screen.
        updateNotificationsBadge();
    }

    /**
     * Non-cancelable dialog that reads a quantity and sends it to the server through cartJson. The
     * text must be 1 to 3 characters: "12" is accepted, while "" or "1234" shows an error on the
     * field and leaves the dialog open.
     */
    public void showQtyDialoge(final int cartOrnot) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater1 = getLayoutInflater();
        final View dialogView = inflater1.inflate(R.layout.input_quantity, null);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("Quantity");
        dialogBuilder.setCancelable(false);
        final AlertDialog b = dialogBuilder.create();
        b.show();
        final EditText quantity_dg = (EditText) dialogView.findViewById(R.id.edittext);
        TextView btnOK = (TextView) dialogView.findViewById(R.id.btOk);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btCancel);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cart_quantity = quantity_dg.getText().toString();
                // Only the length is checked here; cartJson later parses the text as a number.
                if (!cart_quantity.isEmpty() && cart_quantity.length() <= 3) {
                    // Both branches make the same calls; cartJson itself picks the user id or the
                    // device id.
                    if (userid == null) {
                            cartJson();
                            invalidateOptionsMenu();
                    } else {
                        cartJson();
                        invalidateOptionsMenu();
                    }
                    Log.d("success", "AAA" + cartOrnot);
                    Log.d("success", "PPP" + userid);
                    // The dialog is dismissed, and the Cart screen may start, right after the
                    // request is queued, before the server replies.
                    b.dismiss();

                    if (cartOrnot == 1) {
                        Intent aa = new Intent(List_Screens.this, Cart.class);
                        startActivity(aa);
                    }
                } else {
                    quantity_dg.setError("Enter Quantity");
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
                // Hides the soft keyboard again after cancel, as onCreate does at startup.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });

    }

    /**
     * Same dialog and length check as showQtyDialoge, but the quantity goes to the local SQLite
     * table through insertIntoTable instead of the server. Its OK and cancel views are looked up
     * by the ids btnOk and btnCancel.
     */
    public void showQtyDialoges(final int cartOrnot) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater1 = getLayoutInflater();
        final View dialogView = inflater1.inflate(R.layout.input_quantity, null);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("Quantity");
        dialogBuilder.setCancelable(false);
        final AlertDialog b = dialogBuilder.create();
        b.show();
        final EditText quantity_dg = (EditText) dialogView.findViewById(R.id.edittext);
        TextView btnOK = (TextView) dialogView.findViewById(R.id.btnOk);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cart_quantity = quantity_dg.getText().toString();
                if (!cart_quantity.isEmpty() && cart_quantity.length() <= 3) {
                    insertIntoTable();
                    invalidateOptionsMenu();
                    b.dismiss();
                    if (cartOrnot == 1) {
                        Intent aa = new Intent(List_Screens.this, Cart.class);
                        startActivity(aa);
                    }
                } else {
                    quantity_dg.setError("Enter Quantity");
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });

    }

    /**
     * Sends one add-to-cart request and keeps a blocking progress dialog up until a reply arrives.
     * Each call builds its own Volley queue and stops it after the single response or error.
     */
    public void cartJson() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait..");
        dialog.setCancelable(false);
        dialog.show();

        hs = (HashMap) productList.get(productPosition);

        // Total price = offer price × quantity; for example "49.5" and "2" give 99.0, sent as
        // "99.0". Both strings must parse as numbers here.
        Double price = Double.parseDouble(hs.get("product_offer_price")) * Double.parseDouble(cart_quantity);

        // A logged-in user is identified by userid, otherwise by the stored device id; the rest of
        // the query string is the same in both cases.
        if (userid != null) {
            url_cart = getString(R.string.live_url) + "product/addCart?user=" + userid + "&product=" + hs.get("product_id") + "&qty=" + cart_quantity + "&price=" + price;
        } else {
            Log.d("Success", "Device");
            url_cart = getString(R.string.live_url) + "product/addCart?user=" + deviceid + "&product=" + hs.get("product_id") + "&qty=" + cart_quantity + "&price=" + price;
        }
        Log.d("Success", "HHH" + url_cart);
        RequestQueue queue = Volley.newRequestQueue(List_Screens.this);
        JsonArrayRequest cartRequest = new JsonArrayRequest(url_cart,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        queue.stop();

                        try {
                            Log.d("Success", "GGGE" + response);
                            // The reply must be a JSON array whose first object holds "status"
                            // and, on success, "count"; a reply of another shape throws and goes
                            // to the catch below.
                            JSONObject statusObj = response.getJSONObject(0);
                            if (statusObj.getString("status").equals("success")) {
                                dialog.dismiss();

                                String count = statusObj.getString("count");
                                Log.d("Success", "GGG Count" + count);
                                // The server's count is saved where updateNotificationsBadge reads
                                // it; apply updates the in-memory preferences at once, so the
                                // badge refresh on the next line already sees the new value.
                                countEditor.putString("cart_count", count);
                                countEditor.apply();
                                updateNotificationsBadge();
                            } else {
                                dialog.dismiss();
                                // Any status other than "success" is shown to the user as is.
                                Toast.makeText(List_Screens.this, statusObj.getString("status"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            Log.e("Exception ", "" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                VolleyLog.d("Error: " + error.getMessage());
                // Each listed Volley error class gets its own toast; TimeoutError and
                // NoConnectionError are checked before their parent NetworkError, so they get the
                // generic network message first.
                if ((error instanceof TimeoutError || error instanceof NoConnectionError)) {
                    dialog.dismiss();
                    Toast.makeText(List_Screens.this, "Network Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    dialog.dismiss();
                    Toast.makeText(List_Screens.this, "Authentication Failure Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    dialog.dismiss();
                    Toast.makeText(List_Screens.this, "Server Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    dialog.dismiss();
                    Toast.makeText(List_Screens.this, "Network Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    dialog.dismiss();
                    Toast.makeText(List_Screens.this, "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 40000 ms per attempt with 0 retries, so a failed request reports once, after at most
        // about 40 seconds, rather than being sent again.
        final int socketTimeout = 40000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        cartRequest.setRetryPolicy(policy);
        queue.add(cartRequest);
    }


}
