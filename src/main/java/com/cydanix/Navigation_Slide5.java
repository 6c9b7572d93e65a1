/*
 * Runs a contact screen that checks a four-field form and sends it to the server as a query-string
 * request. It also opens links read from shared preferences and shows one fixed location on an
 * embedded map. onCreateView does all the wiring once: it reads the stored links, attaches the
 * click listeners and creates the map view, and the overrides below pass the map's later lifecycle
 * events on to it. A submit validates first, then URL-encodes the input, checks connectivity
 * through net_connection_check, shows a blocking progress dialog and queues a Volley request. The
 * success callback and every branch of the error callback dismiss that dialog. The fields name,
 * Email, subject, Mind and url hold the encoded values of the last submit that passed validation.
 */
package com.cydanix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Navigation_Slide5 extends Fragment {
    View v;
    TextView contact_copyrights;
    MapView mMapView;
    String Facebook_link;
    String twitter_link;
    String Googleplus_link;
    String Mobile_link;
    GoogleMap googleMap;
    Button contact_button, contact_button1, contact_button2, contact_button3, contact_button4;
    MaterialEditText contact_name;
    MaterialEditText contact_email;
    MaterialEditText contact_subject;
    MaterialEditText contact_mind;
    String name, Email, subject, Mind, url;
    ProgressDialog progDailog;
    /**
     * Created in onCreateView from the host activity; only its internet-permission check and
     * request are used here.
     */
    MarshMallowPermission marshMallowPermission;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_navigation__slide5, container, false);

        marshMallowPermission = new MarshMallowPermission(this.getActivity());

        // When the internet permission is missing it is requested, but view setup goes on without
        // waiting for the answer.
        if (!marshMallowPermission.checkPermissionForInternet()) {
            marshMallowPermission.requestPermissionForInternet();
        }


        // Each lookup falls back to the four-letter text "null", not a null reference, so
        // Uri.parse below always receives a string.
        SharedPreferences settings = getActivity().getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE);
        Log.d("PPP", "PPP" + settings.getString("gplus_link", "null"));
        Facebook_link = settings.getString("fb_link", "null");
        twitter_link = settings.getString("twitter_link", "null");
        Googleplus_link = settings.getString("gplus_link", "null");
        Mobile_link = settings.getString("phone_number", "null");

        Log.d("success", "twitter_link" + twitter_link);
        Log.d("success", "Googleplus_link" + Googleplus_link);
        Log.d("success", "Mobile_link" + Mobile_link);

        contact_name = (MaterialEditText) v.findViewById(R.id.contact_name);
        contact_email = (MaterialEditText) v.findViewById(R.id.contact_email);
        contact_subject = (MaterialEditText) v.findViewById(R.id.contact_subject);
        contact_mind = (MaterialEditText) v.findViewById(R.id.contact_minds);

        contact_button = (Button) v.findViewById(R.id.contact_button);
        contact_button2 = (Button) v.findViewById(R.id.contact_button2);
        contact_button4 = (Button) v.findViewById(R.id.contact_button4);

        contact_copyrights = (TextView) v.findViewById(R.id.contact_copyrights);
        // Validation stops at the first field that fails, sets its error text and moves focus
        // there, so later fields are not checked until it passes. An empty name gets "Name
        // Required" and a name of 1 to 3 characters, such as "Bob", gets the 4-character message.
        // The email format test is validateEmail below.
        contact_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact_name.getText().toString().length() == 0) {
                    contact_name.setError("Name Required");
                    contact_name.requestFocus();
                } else if (contact_name.getText().toString().length() < 4) {
                    contact_name.setError("Enter atleast 4 characters");
                    contact_name.requestFocus();
                } else if (contact_email.getText().toString().length() == 0) {
                    contact_email.setError("Email Required");
                    contact_email.requestFocus();

                } else if (!validateEmail(contact_email.getText().toString())) {
                    contact_email.setError("Enter Correct Email");
                    contact_email.requestFocus();

                } else if (contact_subject.getText().toString().length() == 0) {
                    contact_subject.setError("Subject Required");
                    contact_subject.requestFocus();
                } else if (contact_mind.getText().toString().length() == 0) {
                    contact_mind.setError("Description Required");
                    contact_mind.requestFocus();
                } else {
                    // Raw text is captured only after every check has passed.
                    name = contact_name.getText().toString();
                    Email = contact_email.getText().toString();
                    subject = contact_subject.getText().toString();
                    Mind = contact_mind.getText().toString();
                    Log.d("success", "pppp1" + name);
                    Log.d("success", "pppp2" + Email);
                    Log.d("success", "pppp3" + Mind);
                    // Encoding keeps user text from breaking the query string, so "Hi there & bye"
                    // becomes "Hi+there+%26+bye". UTF-8 is a charset every Java platform must
                    // support, so the catch is not expected to run.
                    try {
                        name = URLEncoder.encode(name, "utf-8");
                        Email = URLEncoder.encode(Email, "utf-8");
                        subject = URLEncoder.encode(subject, "utf-8");
                        Mind = URLEncoder.encode(Mind, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // When offline, net_connection_check has already shown a toast, so nothing is
                    // sent and the form keeps its text.
                    boolean isConnected = net_connection_check();
                    if (isConnected) {
                        // The query parameters are name, e_id, subject and descrip, added after
                        // the base address taken from the live_url string resource.
                        url = getString(R.string.live_url) + "users/contact?name=" + name + "&e_id=" + Email + "&subject=" + subject + "&descrip=" + Mind;
                        System.out.println("URL is" + url);

                        progDailog = new ProgressDialog(getActivity(), android.R.style.Theme_Material_Dialog);
                        progDailog.setMessage("Loading...");
                        progDailog.setIndeterminate(false);
                        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // The dialog can't be cancelled, so the spinner stays until one of the
                        // callbacks below dismisses it.
                        progDailog.setCancelable(false);
                        progDailog.show();
                        // A new queue is created on every submit, and stopped once the request has
                        // its answer.
                        RequestQueue queue = Volley.newRequestQueue(getActivity());


                        // With only a URL given, JsonArrayRequest sends a GET and expects a JSON
                        // array back. A reply that does not parse as one reaches the error
                        // listener as a ParseError.
                        JsonArrayRequest contactRequest = new JsonArrayRequest(url,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {
                                        queue.stop();


                                        progDailog.dismiss();
                                        try {
                                            // Only the first element is read, and only for
                                            // logging. An empty array throws JSONException here,
                                            // which is caught, so the form is still cleared.
                                            JSONObject object = response.getJSONObject(0);
                                            Log.d("Error", "GGG" + object);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The form empties only once the server has answered.
                                        contact_name.setText("");
                                        contact_email.setText("");
                                        contact_subject.setText("");
                                        contact_mind.setText("");
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                queue.stop();
                                VolleyLog.d("Error: " + error.getMessage());


                                // A toast is chosen by error type. In Volley NoConnectionError is
                                // a subclass of NetworkError, so it must be tested before
                                // NetworkError to reach its own branch. Any other error type only
                                // dismisses the dialog and shows no toast.
                                if (error instanceof TimeoutError) {
                                    progDailog.dismiss();
                                    Toast.makeText(getActivity(), "TimeoutError Issues,please try again", Toast.LENGTH_SHORT).show();
                                } else if (error instanceof NoConnectionError) {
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
                                    progDailog.dismiss();
                                }
                            }
                        });

                        queue.add(contactRequest);
                    }
                }
            }
        });


        // Opens the stored Facebook link with whatever app handles it. An exception from starting
        // the activity, for example when no app handles the stored value, is caught and shown as a
        // toast.
        contact_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Facebook_link));
                    startActivity(intent);
                    Log.d("success", "pppp1" + intent);
                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Sorry now could not connect", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Works like the Facebook button, but uses the stored gplus_link value.
        contact_button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Googleplus_link));
                    startActivity(intent);
                    Log.d("success", "pppp1" + intent);
                } catch (Exception e) {

                    Toast.makeText(getActivity(), "Sorry now could not connect", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Opens a fixed web address instead of a stored link.
        contact_copyrights.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.detailing-studio.example/"));
                startActivity(intent);

            }
        });

        mMapView = (MapView) v.findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before anything else uses it; the
        // overrides below pass on its later lifecycle events.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();// needed to get the map to display immediately

        GoogleMapOptions options = new GoogleMapOptions();
        options.liteMode(true);


        try {
            // Initialization must happen before factories such as CameraUpdateFactory are used
            // below. A failure is only printed and setup goes on.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getMap returns the map directly, so the marker and camera below are set up right away.
        googleMap = mMapView.getMap();
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Marker position, which the camera below is centred on.
        double latitude = 11.040081;
        double longitude = 76.930507;
        mMapView.setClickable(false);

        // showInfoWindow opens the title and snippet bubble at once, without a tap.
        googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title("DETAILING STUDIO").snippet("12 Sample Street, Example Town")).showInfoWindow();

        // Zoom level 12, centred on the marker. animateCamera moves there from the map's starting
        // view instead of jumping.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(12).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        return v;
    }

    /**
     * Each of these overrides passes the same lifecycle event to the MapView, which needs them to
     * stay in step with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    private boolean validateEmail(String mail) {

        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(mail);

        return matcher.matches();
    }

    /**
     * Asks ConnectionManager whether the device is online. When it is not, a "Network Issues."
     * toast shows at the top, 70 pixels down, and false is returned.
     */
    public boolean net_connection_check() {
        ConnectionManager connection = new ConnectionManager(getActivity());
        boolean isConnected = connection.isConnectingToInternet();
        if (!isConnected) {
            Toast toast = Toast.makeText(getActivity(), "Network Issues.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 70);
            toast.show();
        }

        return isConnected;
    }
}
