/*
 * Shows a dealer enquiry form in a fragment and, when submit is tapped, checks the fields in a
 * fixed order before sending the accepted values to the server as query parameters of a Volley
 * JsonArrayRequest. onCreateView inflates the layout, binds the widgets and installs the click
 * listener. That listener calls validateEmail, validateMobile and net_connection_check before any
 * request is built. The String fields carry the values from validation to URL building. The
 * progress dialog field is shared between the listener that opens it and the response callbacks
 * that close it.
 */
package com.cydanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dealer_Enquiry extends Fragment {
    View v;
    MaterialSpinner dealer_spinner;

    MaterialEditText dealer_name,dealer_company_name,dealer_company_address,dealer_mail,dealer_mobile;
    Button dealer_submit;
    String url;
    /**
     * A new dialog is stored here on each submit that reaches the network, and the callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progDailog;
   /**
    * These first take the raw field texts, then are overwritten with their URL-encoded forms, so
    * after encoding a name "A B" is held as "A+B".
    */
   String Dealer_spinner,Dealer_name,Delaer_company_name,Dealer_company_addres,Dealer_mail,Dealer_mobile;

    /**
     * The first entry is a placeholder: submit compares the spinner text with it and refuses to go
     * on while it is still shown. The other entries are sent as the cexpr value.
     */
    String[] spinner_data = {"Select category",
            "One",
            "Two",
            "Three",
            "Four",
            "Five",
            "Five +",
            "Ten +",
            "Twenty +",
            "Thirty +"};



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_dealer__enquiry,container,false);
        dealer_spinner = (MaterialSpinner) v.findViewById(R.id.dealer_spinner);
        dealer_spinner.setItems(spinner_data);

        dealer_name = (MaterialEditText) v.findViewById(R.id.dealer_name);
        dealer_company_name = (MaterialEditText) v.findViewById(R.id.dealer_company_name);
        dealer_company_address = (MaterialEditText) v.findViewById(R.id.dealer_company_address);
        dealer_mail = (MaterialEditText) v.findViewById(R.id.dealer_mail);
        dealer_mobile = (MaterialEditText) v.findViewById(R.id.dealer_mobile);

        dealer_submit = (Button)v.findViewById(R.id.dealer_submit);
        dealer_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure, so one tap marks at most
                // one field. Emptiness is tested before length, so an empty name gets "Name
                // Required" and "Abc" (3 characters) gets the length message.
                if (dealer_name.getText().toString().length() == 0) {
                    dealer_name.setError("Name Required");
                    dealer_name.requestFocus();
                } else if (dealer_name.getText().toString().length() < 4) {
                    dealer_name.setError("Enter atleast 4 characters");
                    dealer_name.requestFocus();
                }
                else if (dealer_company_name.getText().toString().length() == 0) {
                    dealer_company_name.setError("Company Name Required");
                    dealer_company_name.requestFocus();
                } else if (dealer_company_name.getText().toString().length() < 4) {
                    dealer_company_name.setError("Enter atleast 4 characters");
                    dealer_company_name.requestFocus();
                }
                else if (dealer_company_address.getText().toString().length() == 0) {
                    dealer_company_address.setError("Company Address Required");
                    dealer_company_address.requestFocus();
                } else if (dealer_company_address.getText().toString().length() < 5) {
                    dealer_company_address.setError("Enter atleast 5 characters");
                    dealer_company_address.requestFocus();
                }
                else if (dealer_spinner.getText().toString().trim().equals("Select category")) {
                    Log.d("FFFF",""+dealer_spinner.equals("Select category"));
                    Toast.makeText(getActivity(), "Please Select category", Toast.LENGTH_SHORT).show();
                }
                else if (dealer_mail.getText().toString().length() == 0) {
                    dealer_mail.setError("Email Required");
                    dealer_mail.requestFocus();
                } else if (!validateEmail(dealer_mail.getText().toString())) {
                    dealer_mail.setError("Enter Correct Email");
                    dealer_mail.requestFocus();
                }
                else if (dealer_mobile.getText().toString().length() == 0) {
                    dealer_mobile.setError("Mobile Number Required");
                    dealer_mobile.requestFocus();
                }
                else if (!validateMobile(dealer_mobile.getText().toString())) {
                    dealer_mobile.setError("Enter Correct Mobile Number");
                    dealer_mobile.requestFocus();
                }
                else {
                    // Values are read only after every check above has passed.
                    Dealer_name = dealer_name.getText().toString();
                    Delaer_company_name = dealer_company_name.getText().toString();
                    Dealer_company_addres = dealer_company_address.getText().toString();
                    Dealer_spinner = dealer_spinner.getText().toString();
                    Dealer_mail = dealer_mail.getText().toString();
                    Dealer_mobile = dealer_mobile.getText().toString();

                    Log.d("success","MMM"+Dealer_spinner);

                    try {
                        // Encoding keeps each value inside its own query parameter, so an "&" or
                        // space typed into a company name cannot split or break the URL.
                        Dealer_name = URLEncoder.encode(Dealer_name, "utf-8");
                        Delaer_company_name = URLEncoder.encode(Delaer_company_name,"utf-8");
                        Dealer_company_addres = URLEncoder.encode(Dealer_company_addres,"utf-8");
                        Dealer_spinner = URLEncoder.encode(Dealer_spinner,"utf-8");
                        Dealer_mail = URLEncoder.encode(Dealer_mail, "utf-8");
                        Dealer_mobile = URLEncoder.encode(Dealer_mobile, "utf-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // With no connection, net_connection_check has already shown its toast, no
                    // request is made and the form keeps its text.
                    if (net_connection_check()) {
                        // The server parameters name, cname, caddress, cexpr, e_id and m_no take
                        // the name, company name, address, spinner choice, email and mobile, in
                        // that order.
                        url = getString(R.string.live_url)+"users/Dealer_enquriy?name="+Dealer_name+"&cname="+Delaer_company_name+"&caddress="+Dealer_company_addres+"&cexpr="+Dealer_spinner+"&e_id="+Dealer_mail+"&m_no="+Dealer_mobile;
                        System.out.println("URL is" + url);
                        progDailog = new ProgressDialog(getActivity());
                        progDailog.setMessage("Loading...");
                        progDailog.setIndeterminate(false);
                        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // The user cannot dismiss the dialog while the request is running; only
                        // the response or error callback closes it.
                        progDailog.setCancelable(false);
                        progDailog.show();
                        // A new request queue is created on every successful submit, and stopped once
                        // the request has its answer.
                        RequestQueue queue = Volley.newRequestQueue(getActivity());
                        JsonArrayRequest enquiryRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                queue.stop();
                                progDailog.dismiss();
                                try {
                                    // The first array element is read only for logging. An empty
                                    // array throws JSONException, which is caught, and the form is
                                    // still cleared afterwards.
                                    JSONObject object = response.getJSONObject(0);
                                    Log.d("Error","GGG"+object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The form is cleared only once the server has answered.
                                dealer_name.setText("");
                                dealer_company_name.setText("");
                                dealer_company_address.setText("");
                                dealer_mail.setText("");
                                dealer_mobile.setText("");
                                // The spinner goes back to the placeholder text, so the next
                                // submit needs a fresh category choice.
                                dealer_spinner.setText("Select category");

                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The queue is stopped on failure too, so both outcomes end the
                                // queue made for this submit.
                                queue.stop();
                                VolleyLog.d("Error: " + error.getMessage());
                                // NoConnectionError is a subclass of NetworkError in Volley, so it
                                // has to be tested before the NetworkError branch to get the
                                // timeout message. Each branch dismisses the dialog itself.
                                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(), "TimeoutError Issues,please try again", Toast.LENGTH_SHORT).show();

                                } else if (error instanceof AuthFailureError) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(), "AuthFailureError Issues,please try again", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof ServerError) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(), "ServerError Issues,please try again", Toast.LENGTH_SHORT).show();

                                } else if (error instanceof NetworkError) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(), "NetworkError Issues,please try again", Toast.LENGTH_SHORT).show();

                                } else if (error instanceof ParseError) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(), "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();

                                } else {
                                    // Any other error type closes the dialog without a message.
                                    progDailog.dismiss();
                                }
                            }
                        });
                        // Each attempt may take 40000 ms and zero retries are allowed, so an
                        // unanswered request fails with TimeoutError after about 40 seconds. With
                        // no retries the backoff multiplier never applies.
                        int socketTimeout = 40000;// 40 seconds
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        enquiryRequest.setRetryPolicy(policy);
                        queue.add(enquiryRequest);
                    }
                }

            }
        });

        return v;
    }

    /**
     * matches() must cover the whole string, so only exactly ten ASCII digits pass: "9876543210"
     * passes, while "98765 43210", "+919876543210" or eleven digits fail.
     */
    private boolean validateMobile(String dealer_mobile) {
        String mobile = "[0-9]{10}";
        Pattern pattern2 = Pattern.compile(mobile);
        Matcher matcher2 = pattern2.matcher(dealer_mobile);
        return matcher2.matches();
    }

    private boolean validateEmail(String dealer_mail) {
        String email = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(email);
        Matcher matcher = pattern.matcher(dealer_mail);
        return matcher.matches();
    }
    /**
     * Returns what ConnectionManager.isConnectingToInternet reports. When that is false it also
     * shows a toast near the top of the screen, 70 pixels down, so callers only need to check the
     * result.
     */
    public boolean net_connection_check() {
        ConnectionManager cm = new ConnectionManager(getActivity());
        boolean check_connection = cm.isConnectingToInternet();
        if (!check_connection) {
            Toast toast = Toast.makeText(getActivity(),
                    "Network Issues.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }
        return check_connection;
    }
}
