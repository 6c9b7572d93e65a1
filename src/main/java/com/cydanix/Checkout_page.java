/*
 * Collects a shopper's name, address, city, mobile number and email, checks them in a fixed order,
 * and sends them as URL-encoded query parameters in a single GET request that must answer with a
 * JSON array. The user id saved in the "MY_PREFS1" preferences is sent as the userid parameter;
 * when there is none, the saved device id is sent in its place. If the last element of the
 * response has status "success", the customer fields and the alist product rows are filled from
 * the response, the form is cleared, "cart_count" is removed from preferences and a summary dialog
 * lists those rows. The dialog's OK button and the back key both lead to Home_page.
 */
package com.cydanix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.rengwuxian.materialedittext.MaterialEditText;
import com.cydanix.tutorial_screen.OrderDetailsAdapter;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One screen drives the whole flow: onCreate wires the form, the button click validates and builds
 * the URL, checkout sends it, and the response listener fills the fields that showOrderDialog then
 * displays.
 */
public class Checkout_page extends AppCompatActivity {

    /**
     * Free-text field that offers suggestions from city_auto; any non-empty text is accepted,
     * whether or not it is in the list.
     */
    AutoCompleteTextView checkout_city;
    Dialog dialog;
    ImageButton btnOk;
    Button checkout_button;
    MaterialEditText checkout_name, checkout_Address, checkout_email, checkout_mobile;
    ProgressDialog progDailog;
    SharedPreferences prefs;
    /**
     * After a valid submit these hold URL-encoded copies of the form text, not the raw input.
     */
    String name, address, city, mobilenumber, email;
    String str_order_number;
    String spinner_data[] = {"Select City", "Coimbatore", "Pollachi", "Tirupur", "Palani"};
    TextView text_shiferz;
    /**
     * userStatus and the str_ fields are filled from the server response and read by
     * showOrderDialog; userid and deviceid come from preferences in onCreate.
     */
    String userStatus, url, str_first_name, str_grand_total, str_email, str_mobile, device_id, user_id, userid, deviceid;
    /**
     * Raw list of HashMap rows keyed "PROD_NAME" and "RATE", shared with OrderDetailsAdapter. Each
     * successful response appends to it, and nothing in this class clears it.
     */
    ArrayList alist = new ArrayList<>();
    TextView txt_grand_total, txt_mail, txt_mobile, txt_first_name;
    /**
     * Set to 1 while a successful response is processed and to 0 in each handled error branch;
     * read in onBackPressed.
     */
    int orderPlaced = 0;
    /**
     * Source array for the city suggestion adapter built in onCreate.
     */
    String city_auto[] = {"Chennai",
            "Kancheepuram",
            "Vellore",
            "Thiruvallur",
            "Salem",
            "Viluppuram",
            "Coimbatore",
            "Tirunelveli",
            "Madurai",
            "Tiruchirappalli",
            "Cuddalore",
            "Tiruppur",
            "Tiruvannamalai",
            "Thanjavur",
            "Erode",
            "Dindigul",
            "Virudhunagar",
            "Krishnagiri",
            "Kanniyakumari",
            "Thoothukkudi",
            "Namakkal",
            "Pudukkottai",
            "Nagapattinam",
            "Dharmapuri",
            "Ramanathapuram",
            "Sivaganga",
            "Thiruvarur",
            "Theni",
            "Karur",
            "Ariyalur",
            "The Nilgiris",
            "Perambalur",
            "Agra",
            "Ahmedabad",
            "Alappuzha",
            "Alwar",
            "Amritsar",
            "Aurangabad",
            "Bangalore",
            "Bharatpur",
            "Bhavnagar",
            "Bhikaner",
            "Bhopal",
            "Bhubaneshwar",
            "Bodh Gaya",
            "Calangute",
            "Chandigarh",
            "Chittaurgarh",
            "Cuttack",
            "Dalhousie",
            "Dehradun",
            "Delhi",
            "Diu-Island",
            "Ernakulam",
            "Faridabad",
            "Gaya",
            "Gangtok",
            "Ghaziabad",
            "Gurgaon",
            "Guwahati",
            "Gwalior",
            "Haridwar",
            "Hyderabad",
            "Imphal",
            "Indore",
            "Jabalpur",
            "Jaipur",
            "Jaisalmer",
            "Jalandhar",
            "Jamshedpur",
            "Jodhpur",
            "Junagadh",
            "Kanpur",
            "Kanyakumari",
            "Khajuraho",
            "Khandala",
            "Kochi",
            "Kolkata",
            "Kota",
            "Kottayam",
            "Kovalam",
            "Lucknow",
            "Ludhiana",
            "Manali",
            "Mangalore",
            "Margao",
            "Mathura",
            "Mountabu",
            "Mumbai",
            "Mussoorie",
            "Mysore",
            "Manali",
            "Nagpur",
            "Nainital",
            "Noida",
            "Orchha",
            "Panaji",
            "Patna",
            "Pondicherry",
            "Porbandar",
            "Portblair",
            "Pune",
            "Puri",
            "Pushkar",
            "Rajkot",
            "Rameswaram",
            "Ranchi",
            "Sanchi",
            "Secunderabad",
            "Shimla",
            "Surat",
            "Thrissur",
            "Tirumala",
            "Udaipur",
            "Vadodra",
            "Varanasi",
            "Vasco-Da-Gama",
            "Vijayawada",
            "Visakhapatnam"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or those lookups find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_page);
        // Crash reporting and the crash screen are set up before the rest of the screen is built.
        Fabric.with(this, new Crashlytics());
        CustomActivityOnCrash.install(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because the toolbar was made the action bar on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The back arrow is taken from the payment library's resources, and SRC_ATOP keeps the
        // arrow's shape while replacing its colour.
        Drawable navicationIcon = ContextCompat.getDrawable(this, com.payu.india.R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        navicationIcon.setColorFilter(ContextCompat.getColor(this, R.color.Whitw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navicationIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // getString returns null when "user_id" was never saved, and that null later selects the
        // device-id branch of the URL.
        prefs = getSharedPreferences("MY_PREFS1", MODE_PRIVATE);
        userid = prefs.getString("user_id", null);
        Log.d("Success", "deviceid_checkout" + userid);
        // Unlike userid, a missing device id becomes the four-letter text "null", not a null
        // reference, so URLEncoder never gets null here.
        deviceid = getSharedPreferences("MY_PREFS1", MODE_PRIVATE).getString("deviceid", "null");
        Log.d("Success", "deviceid_checkout" + deviceid);

        // select_dialog_item is a stock single-line text row, used for each suggestion in the
        // drop-down.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.select_dialog_item, city_auto);


        checkout_name = (MaterialEditText) findViewById(R.id.checkout_name);
        checkout_Address = (MaterialEditText) findViewById(R.id.checkout_Address);
        checkout_mobile = (MaterialEditText) findViewById(R.id.checkout_mobile);
        checkout_city = (AutoCompleteTextView) findViewById(R.id.checkout_spinner);
        // With a threshold of 1, suggestions appear after the first character: typing "Co" offers
        // entries that start with it, such as Coimbatore.
        checkout_city.setThreshold(1);
        checkout_city.setAdapter(adapter);

        checkout_email = (MaterialEditText) findViewById(R.id.checkout_email);
        checkout_button = (Button) findViewById(R.id.checkout_button);


        checkout_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so one tap shows at most
                // one field error: name, address, city, empty mobile, mobile format, empty email,
                // then email format.
                if (checkout_name.getText().toString().length() == 0) {
                    checkout_name.setError("Fill the  Name");
                } else if (checkout_Address.getText().toString().length() == 0) {
                    checkout_Address.setError("Fill the Address");
                } else if (checkout_city.getText().toString().length() == 0) {
                    checkout_city.setError("Fill the City");
                } else if (checkout_mobile.getText().toString().length() == 0) {
                    checkout_mobile.setError("Fill the Mobile Number");
                } else if (!validateMobile((checkout_mobile.getText().toString()))) {
                    checkout_mobile.setError("Fill the Correct Mobile Number");
                } else if (checkout_email.getText().toString().length() == 0) {
                    checkout_email.setError("Fill the Email Address");
                } else if (!validateEmail((checkout_email.getText().toString()))) {
                    checkout_email.setError("Fill the Correct Email Address");
                } else {

                    // The raw text is read only after every check has passed.
                    name = checkout_name.getText().toString();
                    address = checkout_Address.getText().toString();
                    city = checkout_city.getText().toString();
                    mobilenumber = checkout_mobile.getText().toString();
                    email = checkout_email.getText().toString();
                    try {

                        // Form encoding keeps the query string whole: "12 Main St & Co" becomes
                        // "12+Main+St+%26+Co", so a stray '&' cannot start a new parameter.
                        name = URLEncoder.encode(name, "utf-8");
                        address = URLEncoder.encode(address, "utf-8");
                        city = URLEncoder.encode(city, "utf-8");
                        mobilenumber = URLEncoder.encode(mobilenumber, "utf-8");
                        email = URLEncoder.encode(email, "utf-8");

                        // With no saved user id, the order is tied to the device id instead. Both
                        // branches send it under the same userid parameter.
                        if (userid==null) {


                            deviceid = URLEncoder.encode(deviceid, "utf-8");
                            url = getString(R.string.live_url)+"product/getCheckoutDetails?userid=" + deviceid + "&name=" + name + "&address=" + address + "&city=" + city + "&mobile=" + mobilenumber + "&email=" + email;
                            checkout(url);
                        } else {
                            userid = URLEncoder.encode(userid, "utf-8");
                            url = getString(R.string.live_url)+"product/getCheckoutDetails?userid=" + userid + "&name=" + name + "&address=" + address + "&city=" + city + "&mobile=" + mobilenumber + "&email=" + email;
                            checkout(url);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }
            }
        });

    }

    /**
     * Sends the prepared checkout URL. When net_connection_check reports no connection, only its
     * toast is shown and no request or dialog is created.
     */
    public void checkout(final String url) {

        if (net_connection_check()) {

            System.out.println("URL is" + url);
            Log.d("Success", "HHH " + url);
            // The dialog cannot be cancelled, so the user cannot tap Checkout again while a
            // request is pending. The response listener and each handled error branch dismiss it.
            final ProgressDialog waitDialog = new ProgressDialog(this);

            waitDialog.setMessage("Please wait..");
            waitDialog.setCancelable(false);
            waitDialog.show();

            // A new request queue is built on every call, and stopped once its one request has
            // its answer.
            RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

            // A JsonArrayRequest built with only a URL is a GET. A body that does not parse as a
            // JSON array reaches the error listener as a ParseError, not this listener.
            JsonArrayRequest checkoutRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            queue.stop();

                            try {
                                int i;
                                // Only the last element's "status" survives this loop. If the
                                // array is empty, userStatus keeps its earlier value; if it was
                                // never set, equals throws a NullPointerException, which the catch
                                // below logs and tells the user before the wait dialog is dismissed.
                                for (i = 0; i < response.length(); i++) {

                                    JSONObject status_request = response.getJSONObject(i);
                                    userStatus = status_request.getString("status");
                                }
                                if (userStatus.equals("success")) {
                                    // Each element repeats the whole block: it sets the str_
                                    // fields, adds its products to alist, clears the form and
                                    // opens the summary dialog.
                                    for (i = 0; i < response.length(); i++) {
                                        orderPlaced = 1;
                                        JSONObject status_request = response.getJSONObject(i);
                                        // getString throws when a key is missing, which skips the
                                        // rest of the block and lands in the catch below with the
                                        // parse-error toast.
                                        str_first_name = status_request.getString("custname");

                                        str_email = status_request.getString("custemail");
                                        str_grand_total = status_request.getString("total");
                                        str_mobile = status_request.getString("mobile");

                                        // "products" is read as text and parsed again: a value
                                        // such as [{"product_name":"Tea","rate":"50"}] yields one
                                        // row with PROD_NAME=Tea and RATE=50.
                                        String products = status_request.getString("products");

                                        Log.d("ssssss", "mobile" + status_request);
                                        JSONArray jsonArr = new JSONArray(products);

                                        for (int j = 0; j < jsonArr.length(); j++) {

                                            JSONObject check_request = jsonArr.getJSONObject(j);
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            hashMap.put("PROD_NAME", check_request.getString("product_name"));
                                            hashMap.put("RATE", check_request.getString("rate"));
                                            alist.add(hashMap);
                                            Log.d("success", "III" + alist);

                                        }

                                        // The form is emptied once the order is confirmed, so
                                        // tapping Checkout again fails the first check instead of
                                        // sending the same details.
                                        checkout_name.setText("");
                                        checkout_Address.setText("");
                                        checkout_city.setText("");
                                        checkout_mobile.setText("");
                                        checkout_email.setText("");


                                        prefs = getSharedPreferences("MY_PREFS1", MODE_PRIVATE);

                                        //Declare  a shared preference
                                        SharedPreferences.Editor shareEditor = prefs.edit();

                                        // Removing "cart_count" leaves other screens reading that
                                        // key to fall back on their own default; apply writes the
                                        // change in the background.
                                        shareEditor.remove("cart_count");
                                        Log.d("success", "count" + shareEditor);

                                        shareEditor.apply();
                                        showOrderDialog();
                                    }


                                }

                            } catch (Exception ex) {
                                // Catches JSONException from missing keys or bad product text, and
                                // the NullPointerException from an unset userStatus.
                                Log.e("Error", "exception occur", ex);
                                Toast.makeText(getApplicationContext(), "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                            }
                            // Runs after both success and failure of the parsing, so the wait
                            // dialog never outlives the response.
                            waitDialog.dismiss();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stopping here frees this call's own queue; the queue was built only for this
                    // one request.
                    queue.stop();
                    VolleyLog.d("Error: " + error.getMessage());
                    // NoConnectionError is a NetworkError subclass in Volley, so it is handled by
                    // this first branch. No branch sends the order again: the server may already
                    // have it, so the user is asked to try again.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        orderPlaced=0;
                        waitDialog.dismiss();

                        Toast.makeText(getApplicationContext(), "TimeoutError Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof AuthFailureError) {
                        orderPlaced=0;
                        waitDialog.dismiss();

                        Toast.makeText(getApplicationContext(), "AuthFailureError Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ServerError) {
                        orderPlaced=0;

                        waitDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ServerError Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof NetworkError) {
                        orderPlaced=0;

                        waitDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "NetworkError Issues,please try again", Toast.LENGTH_SHORT).show();
                    } else if (error instanceof ParseError) {
                        orderPlaced=0;

                        waitDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Milliseconds: the request waits up to 40 seconds for a response.
            int socketTimeout = 40000;
            // Zero retries with a 40000 ms timeout means one attempt may wait up to 40 s, and
            // nothing repeats it.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            checkoutRequest.setRetryPolicy(policy);
            // Adding the request to the queue sends it; one of the two listeners then runs on the
            // main thread.
            queue.add(checkoutRequest);
        }

    }


    /**
     * matches needs the whole input to fit, so "9876543210" passes, while "+919876543210" fails on
     * the '+' and "98765" fails on length.
     */
    private boolean validateMobile(String mobileNumber) {

        // Exactly ten ASCII digits, with no spaces, dashes or country code.
        String mobile = "[0-9]{10}";
        Pattern pattern2 = Pattern.compile(mobile);
        Matcher matcher2 = pattern2.matcher(mobileNumber);
        return matcher2.matches();
    }


    /**
     * Returns true only when the whole string fits the pattern below; the pattern is compiled
     * again on each call.
     */
    private boolean validateEmail(String mail) {

        String email = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(email);
        Matcher matcher = pattern.matcher(mail);
        return matcher.matches();
    }


    /**
     * Returns whatever ConnectionManager reports. On false it shows a short toast near the top of
     * the screen, 70 px down, so callers need no message of their own.
     */
    public boolean net_connection_check() {
        ConnectionManager cm = new ConnectionManager(this.getApplicationContext());
        boolean connection = cm.isConnectingToInternet();
        if (!connection) {
            Toast toast = Toast.makeText(this.getApplicationContext(), "Network Issues.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();

        }
        return connection;

    }


    /**
     * Builds a new non-cancellable dialog on each call and rebinds its views, so it shows whatever
     * the str_ fields and alist hold at that moment.
     */
    private void showOrderDialog() {

        dialog = new Dialog(this, R.style.cust_dialog);
        dialog.setContentView(R.layout.order_detials_checkout);
        dialog.setCancelable(false);
        dialog.show();

        txt_grand_total = (TextView) dialog.findViewById(R.id.grand_total);
        txt_mail = (TextView) dialog.findViewById(R.id.check_email);
        txt_mobile = (TextView) dialog.findViewById(R.id.check_mobile);
        txt_first_name = (TextView) dialog.findViewById(R.id.first_name);
        btnOk = (ImageButton) dialog.findViewById(R.id.imgbtnOk);
        text_shiferz = (TextView) dialog.findViewById(R.id.natrinai);

        // The list shows every row in alist, including rows added by earlier successful responses
        // on this screen.
        ListView list1 = (ListView) dialog.findViewById(R.id.list_order);

        OrderDetailsAdapter adapter = new OrderDetailsAdapter(this, alist);
        list1.setAdapter(adapter);

        // The R.string.Rs text is placed directly before the total, with no space added.
        txt_grand_total.setText(getString(R.string.Rs) + str_grand_total);
        txt_mail.setText(str_email);
        txt_mobile.setText(str_mobile);
        txt_first_name.setText(str_first_name);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before Home_page starts; this activity itself is not
                // finished here.
                dialog.dismiss();
                Intent intent = new Intent(Checkout_page.this, Home_page.class);

                startActivity(intent);

            }
        });

    }

    /**
     * Also reached from the toolbar's back arrow, whose click listener in onCreate calls this
     * method.
     */
    @Override
    public void onBackPressed() {
        // super finishes this activity first; Home_page is then started whichever value
        // orderPlaced holds.
        super.onBackPressed();

        Log.d("Success","TTT"+str_order_number);
        if (orderPlaced==1) {

            Intent intent = new Intent(this, Home_page.class);
            startActivity(intent);

        }else if (orderPlaced==0){
            Intent intent = new Intent(this, Home_page.class);
            startActivity(intent);
        }
    }
}
