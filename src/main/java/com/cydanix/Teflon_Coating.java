/*
 * Shows a coating-enquiry form for the category number passed in the fragment arguments and sends
 * it to the server. onCreateView maps "1" to "4" onto a label and wires up the submit button. On a
 * click, name, email and mobile are checked in a fixed order, all five values are URL-encoded,
 * and, if the connection check passes, one Volley GET carries them in its query string. A modal
 * spinner covers the wait. The success listener clears the form, while the error listener keeps it
 * and shows a toast naming the kind of failure.
 */
package com.cydanix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Teflon_Coating extends Fragment {
    TextView coating_text;
    RelativeLayout relative;
    String sss;
    int draw = R.drawable.s1;
    MaterialEditText name,mail,mob,description;
    String mobile_number_verification = "[0-9]{10}";
    String email_verification = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    Button submit;
    String nameStr,mailStr,mobnumStr,descStr,catStr;
    /**
     * Shared by the click handler and both listeners; each submit replaces it with a new dialog.
     */
    ProgressDialog progDailog;
    String url;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_teflon__coating,container,false);
        relative = (RelativeLayout) v.findViewById(R.id.relative);
        coating_text = (TextView) v.findViewById(R.id.coating_text);
        // The fragment must be created with arguments holding "edttext". A value outside "1" to
        // "4" matches no branch and leaves coating_text with the layout's text, which is then sent
        // as the category.
        String categoryNumber = this.getArguments().getString("edttext");
        Log.d("success","TTT"+categoryNumber);

        Log.d("coating fragment",""+categoryNumber);
        // These are separate ifs rather than else-ifs, but the four values differ, so at most one
        // applies.
        if (categoryNumber.equals("1")){
            Log.d("Check",""+getActivity().getResources().getString(R.string.Teflon));
            coating_text.setText(getResources().getString(R.string.Teflon));
            Log.d("coating fragment"+categoryNumber,""+coating_text.getText().toString());

        }
        if (categoryNumber.equals("2")){
            Log.d("Check",""+getActivity().getResources().getString(R.string.ceramic));
            coating_text.setText(getResources().getString(R.string.ceramic));
            Log.d("coating fragment"+categoryNumber,""+coating_text.getText().toString());

        }
        if (categoryNumber.equals("3")){

            Log.d("Check",""+getActivity().getResources().getString(R.string.wax));
            coating_text.setText(getResources().getString(R.string.wax));
            Log.d("coating fragment"+categoryNumber,""+coating_text.getText().toString());
        }
        if (categoryNumber.equals("4")){

            Log.d("Check",""+getActivity().getResources().getString(R.string.other));
            coating_text.setText(getResources().getString(R.string.other));
            Log.d("coating fragment"+categoryNumber,""+coating_text.getText().toString());
        }
        Log.d("coating fragment",""+coating_text.getText().toString());
        name = (MaterialEditText) v.findViewById(R.id.name_met) ;
        mail = (MaterialEditText) v.findViewById(R.id._mail_met) ;
        mob = (MaterialEditText) v.findViewById(R.id.mob_num__met) ;
        description = (MaterialEditText) v.findViewById(R.id.description__met) ;
        submit = (Button) v.findViewById(R.id.submit_met) ;

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, which gets the error text and
                // the focus. For example, "Tom" fails the four-character check before the email is
                // looked at. The description is never checked and may be empty.
                if (name.getText().toString().length() == 0) {
                    name.setError("Name Required");
                    name.requestFocus();
                } else if (name.getText().toString().length() < 4) {
                    name.setError("Enter atleast 4 characters");
                    name.requestFocus();
                } else if (mail.getText().toString().length() == 0) {
                    mail.setError("Email Required");
                    mail.requestFocus();
                }  else if (!validateEmail(mail.getText().toString())){
                    mail.setError("Enter Correct Email");
                    mail.requestFocus();
                } else if (mob.getText().toString().length() == 0) {
                    mob.setError("Mobile Number Required ");
                    mob.requestFocus();
                } else if (!validateMobile(mob.getText().toString())) {
                    mob.setError("Enter Correct Mobile Number ");
                    mob.requestFocus();
                } else  {
                    // The label from coating_text is sent as the category, not the number from the
                    // arguments.
                    nameStr =  name.getText().toString();
                     mailStr =  mail.getText().toString();
                     mobnumStr = mob.getText().toString();
                     descStr =  description.getText().toString();
                    catStr =  coating_text.getText().toString();


                    try {
                        // Encoding keeps user text from breaking up the query: "Car wash & wax"
                        // becomes "Car+wash+%26+wax". Every Java platform must support UTF-8, so
                        // the catch is not expected to run; if it did, the remaining values would
                        // be sent unencoded.
                        nameStr = URLEncoder.encode(nameStr,"utf-8");
                        mailStr = URLEncoder.encode(mailStr,"utf-8");
                        mobnumStr = URLEncoder.encode(mobnumStr,"utf-8");
                        descStr = URLEncoder.encode(descStr,"utf-8");
                        catStr = URLEncoder.encode(catStr,"utf-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                    // When offline, a toast is shown, no request is made and the fields keep what
                    // was typed.
                    if(net_connection_check())
                    {
                        // The values are already encoded here, so the server gets the typed text
                        // back once it decodes the query.
                        url = getString(R.string.live_url) + "users/enquriy?name="+ nameStr + "&e_id=" + mailStr + "&m_no=" + mobnumStr + "&cat=" + catStr + "&descrip=" + descStr;
                        System.out.println("URL is" + url);
                        // The dialog cannot be cancelled, so it stays until one of the two
                        // listeners dismisses it.
                        progDailog= new ProgressDialog(getActivity(), android.R.style.Theme_Material_Dialog);
                        progDailog.setMessage("Loading...");
                        progDailog.setIndeterminate(false);
                        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progDailog.setCancelable(false);
                        progDailog.show();
                        // A new queue is created on each submit, and stopped once the request has
                        // its answer.
                        RequestQueue queue = Volley.newRequestQueue(getActivity());
                        // A JsonArrayRequest with no body issues a GET and expects a JSON array in
                        // reply; a reply that is not an array arrives as a ParseError.
                        JsonArrayRequest enquiryRequest = new JsonArrayRequest(url,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {
                                        // Stopping the per-submit queue ends its dispatcher
                                        // threads now that its single request is done.
                                        queue.stop();
                                        progDailog.dismiss();
                                        try {


                                            // Only the first element is read, and only for
                                            // logging. An empty array throws JSONException here;
                                            // it is caught, so the form is still cleared.
                                            JSONObject object = response.getJSONObject(0);
                                            Log.d("Error","GGG"+object);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Cleared only once the server has answered.
                                        name.setText("");
                                        mail.setText("");
                                        mob.setText("");
                                        description.setText("");

                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                queue.stop();
                                VolleyLog.d("Error: " + error.getMessage());
                                // In Volley, NoConnectionError is a subclass of NetworkError, so
                                // it has to be matched here before the NetworkError branch. Every
                                // branch dismisses the dialog, and the fields keep their text for
                                // another try.
                                if(error instanceof TimeoutError || error instanceof NoConnectionError){
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(),"TimeoutError Issues,please try again", Toast.LENGTH_SHORT).show();

                                } else if (error instanceof AuthFailureError) {

                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(),"AuthFailureError Issues,please try again", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof ServerError) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(),"ServerError Issues,please try again", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof NetworkError) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(),"NetworkError Issues,please try again", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof ParseError) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(),"ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Any other error type just closes the dialog without a
                                    // message.
                                    progDailog.dismiss();
                                }
                            }
                        });



                        int socketTimeout = 40000; // 40 seconds, no retries


                        // The arguments are the timeout in ms, the retry count and the backoff
                        // multiplier. With zero retries the request is sent once and the
                        // multiplier never applies.
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        enquiryRequest.setRetryPolicy(policy);
                        // Adding the request to the queue starts it. The click returns at once,
                        // and the listeners run later on the main thread.
                        queue.add(enquiryRequest);

                    }
                }


            }



        });
        return v;
    }
    /**
     * matches() needs the whole string to be exactly ten digits: "0123456789" passes, while
     * "12345", or any number with spaces or a leading +, fails.
     */
    private boolean validateMobile(String mob) {
        String mobile_number_verification = "[0-9]{10}";
        Pattern pattern2 = Pattern.compile(mobile_number_verification);
        Matcher matcher2 = pattern2.matcher(mob);
        return matcher2.matches();

    }
    private boolean validateEmail(String mail) {
        String email_verification = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(email_verification);
        Matcher matcher = pattern.matcher(mail);
        return matcher.matches();
    }
    /**
     * Returns the result of ConnectionManager.isConnectingToInternet. When that result is false,
     * it also shows a toast at the top of the screen, 70 pixels down, so callers need show nothing
     * more.
     */
    public boolean net_connection_check()
    {
        ConnectionManager cm = new ConnectionManager(getActivity());
        boolean connection = cm.isConnectingToInternet();
        if (connection == false) {
            Toast toast = Toast.makeText(getActivity(), "Network Issues.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }
        return connection;

    }

}
