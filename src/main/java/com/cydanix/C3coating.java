/*
 * Runs a coating signup and login screen inside one fragment. It swaps a landing panel, a login
 * panel and a three-step registration panel by changing their visibility, and instance fields
 * carry the user's input, the camera file Uri and the uploaded image URLs from one step to the
 * next. Step one checks the name, mail and mobile number locally, then asks the server whether the
 * mail is free. Step two checks the vehicle and chassis numbers locally, and step three sends
 * every value, both image URLs and a stored registration id as one GET query. Chassis and engine
 * photos come back through onActivityResult, are compressed and posted as multipart data on a
 * background task, and the task's JSON reply supplies the image URL. Login posts form-encoded
 * credentials, saves the returned profile in MY_PREFS1, starts a cart sync and opens Home_page,
 * and every server call reports failures as toasts chosen by Volley error type.
 */
package com.cydanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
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
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mindmade.cydanix.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are shared between onCreateView, the click listeners and the async callbacks. A value set
 * in one step, such as an image URL, fileUri or a status string, is read later by another step or
 * callback.
 */
public class C3coating extends Fragment {
    /**
     * One filter instance is shared by every text field and is placed first in each filter array,
     * ahead of any length limit.
     */
    private SmileyRemover smileyRemover;
    MaterialEditText name_et,mail_et,mob_num_et,vech_num_et,chase_num_et,engine_num_et;
    MaterialEditText LoginPassword,loginEmail;
    MaterialSpinner category_sp;
    /**
     * The spinner listener sets categoryStr, and the upload tasks set chaseimgURL and
     * engineimgURL. All three are read when the final step builds the registration query.
     */
    String categoryStr,nameStr,mailStr,vechnumStr,mobnumStr,chasenumStr,enginenumStr,imagepath,chaseimgURL,engineimgURL;
    /**
     * These are the same ten-digit and e-mail patterns that validateMobile and validateEmail
     * compile.
     */
    String mobile_number_verification = "[0-9]{10}";
    String email_verification = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    Button submit_btn,submit_btn2,submit_btn3,chase_num_img_btn,engine_num_img_btn,forgot_btn,Login_btn;
    Button circle1,circle2,circle3,backcircle1,backcircle2,backcircle3;
    ImageView chase_num_img,engine_num_img,nameback,vehicleback,cameraback,loginback;
    /**
     * Index 0 is a prompt, not a category. Selecting it shows a warning, and the final step
     * refuses to submit while the spinner displays it.
     */
    String[] catergory_data={"Select category","Car","Bike"};
    /**
     * This is the only type for which getOutputMediaFile builds a file; any other value makes it
     * return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Set just before a camera intent starts and read back in onActivityResult, so the chassis and
     * engine camera flows share it. A null value makes onActivityResult skip both camera branches.
     */
    private Uri fileUri;
    RelativeLayout name_layout,vehicle_layout,camera_layout,C3coating_mainLayout;
    RelativeLayout registrationLayout,loginLayout;
    EditText dialog_mail;
    /**
     * Used only as the log tag when the photo folder cannot be created.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Camera";
    MarshMallowPermission marshMallowPermission;
    ImageCompression compression;
    /**
     * Editor on MY_PREFS. c3Login uses its own local editor on MY_PREFS1 instead of this one.
     */
    SharedPreferences.Editor editor;
    /**
     * Each holds the status string of the last element of a server reply, read after the parsing
     * loop in its callback.
     */
    private String userStatus,loginStatus,mailStatus;
    CartSynchronisedclass syncService;
    /**
     * MY_PREFS1 is where c3Login saves the profile. Reading user_id from it right after apply()
     * sees the new value, because apply() updates the in-memory preferences at once.
     */
    SharedPreferences prefs1;
    Button C3coating_mainLayout_button1,C3coating_mainLayout_button2;
    /**
     * Inflates the layout, binds every view and filter, picks the first panel from stored
     * preferences, and wires the listeners that drive the whole login and registration flow.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_c3coating, container, false);
        // Panning keeps the focused field visible above the keyboard instead of resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // getArguments() must return a bundle, so the fragment has to be created with arguments.
        // The page value is only written to the log.
        String strtext = getArguments().getString("page");
        Log.d("Success","::::><><><><>"+strtext);

        smileyRemover = new SmileyRemover();
        syncService = new CartSynchronisedclass(getActivity());
        compression = new ImageCompression(getActivity());

        // permitAll lifts the thread policy checks, so disk or network work on the main thread is
        // not flagged on devices newer than that version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        marshMallowPermission = new MarshMallowPermission(getActivity());

        //User login
        registrationLayout = (RelativeLayout) v.findViewById(R.id.c3coatinglayout1);
        loginLayout = (RelativeLayout) v.findViewById(R.id.c3coatinglayout2);
        C3coating_mainLayout = (RelativeLayout) v.findViewById(R.id.C3coating_mainLayout);

        editor = getActivity().getSharedPreferences("MY_PREFS",Context.MODE_PRIVATE).edit();
        String restoredText = getActivity().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getString("userID", null);
        prefs1 = getActivity().getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE);
        // restoredmail is only written to the log.
        final String restoredmail = prefs1.getString("Email",null);
        Log.d("success","PPPP"+restoredmail);
        // A stored userID in MY_PREFS decides the first panel. No value shows the registration
        // panel, and any value shows the login panel.
        if(restoredText==null){
        registrationLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        }else if(restoredText!=null){
        registrationLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);}

        //User Profile
        name_et = (MaterialEditText) v.findViewById(R.id.coating_name_met);
        mail_et = (MaterialEditText) v.findViewById(R.id.coating_mail_met);
        mob_num_et = (MaterialEditText) v.findViewById(R.id.coating_mob_num__met);
        vech_num_et = (MaterialEditText) v.findViewById(R.id.coating_vehicle_num__met);
        chase_num_et = (MaterialEditText) v.findViewById(R.id.coating_vehicle_chase_num__met);
        engine_num_et = (MaterialEditText) v.findViewById(R.id.coating_vehicle_engine_num__met);
        LoginPassword = (MaterialEditText) v.findViewById(R.id.LoginPassword);
        loginEmail = (MaterialEditText) v.findViewById(R.id.loginEmail);

        //Edittext filter
        name_et.setFilters(new InputFilter[]{smileyRemover,new InputFilter.LengthFilter(20)});
        mail_et.setFilters(new InputFilter[]{smileyRemover});
        mob_num_et.setFilters(new InputFilter[]{smileyRemover,new InputFilter.LengthFilter(10)});
        vech_num_et.setFilters(new InputFilter[]{smileyRemover,new InputFilter.LengthFilter(20)});
        chase_num_et.setFilters(new InputFilter[]{smileyRemover,new InputFilter.LengthFilter(25)});
        engine_num_et.setFilters(new InputFilter[]{smileyRemover,new InputFilter.LengthFilter(20)});
        loginEmail.setFilters(new InputFilter[]{smileyRemover});
        LoginPassword.setFilters(new InputFilter[]{smileyRemover});

        name_layout = (RelativeLayout) v.findViewById(R.id.name_layout);
        vehicle_layout = (RelativeLayout) v.findViewById(R.id.vehicle_layout);
        camera_layout = (RelativeLayout) v.findViewById(R.id.camera_layout);

        category_sp = (MaterialSpinner) v.findViewById(R.id.coating_category_sp);

        circle1 = (Button) v.findViewById(R.id.circle1);
        circle2 = (Button) v.findViewById(R.id.circle2);
        circle3 = (Button) v.findViewById(R.id.circle3);
        backcircle1 = (Button) v.findViewById(R.id.backcircle1);
        backcircle2 = (Button) v.findViewById(R.id.backcircle2);
        backcircle3 = (Button) v.findViewById(R.id.backcircle3);
        nameback = (ImageView) v.findViewById(R.id.nameback);
        vehicleback = (ImageView) v.findViewById(R.id.vehicleback);
        cameraback = (ImageView) v.findViewById(R.id.cameraback);
        loginback = (ImageView) v.findViewById(R.id.loginback);

        // Leaving step one returns to the landing panel, not to an earlier step.
        nameback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationLayout.setVisibility(View.GONE);
                C3coating_mainLayout.setVisibility(View.VISIBLE);
            }
        });
        // Going back from step two shows step one again. It sets circle1, circle2, backcircle1 and
        // backcircle2 to the reverse of what emailValidation set when it advanced.
        vehicleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_layout.setVisibility(View.VISIBLE);
                vehicle_layout.setVisibility(View.GONE);

                circle1.setVisibility(View.GONE);
                circle2.setVisibility(View.VISIBLE);
                backcircle2.setVisibility(View.GONE);
                backcircle1.setVisibility(View.VISIBLE);
            }
        });
        // Going back from the photo step shows step two again. It reverses the circle2, circle3,
        // backcircle2 and backcircle3 changes made when submit_btn2 advanced.
        cameraback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicle_layout.setVisibility(View.VISIBLE);
                camera_layout.setVisibility(View.GONE);

                circle2.setVisibility(View.GONE);
                circle3.setVisibility(View.VISIBLE);
                backcircle3.setVisibility(View.GONE);
                backcircle2.setVisibility(View.VISIBLE);
            }
        });
        // Returns from the login panel to the landing panel.
        loginback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C3coating_mainLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
            }
        });
        C3coating_mainLayout_button1 = (Button) v.findViewById(R.id.C3coating_mainLayout_button1);
        C3coating_mainLayout_button2 = (Button) v.findViewById(R.id.C3coating_mainLayout_button2);
        chase_num_img_btn = (Button) v.findViewById(R.id.chase_num_img_pick_btn);
        engine_num_img_btn = (Button) v.findViewById(R.id.eng_num_img_pick_btn);

        submit_btn = (Button) v.findViewById(R.id.submit_met);
        submit_btn2 = (Button) v.findViewById(R.id.submit_met2);
        submit_btn3 = (Button) v.findViewById(R.id.submit_met3);

        Login_btn = (Button) v.findViewById(R.id.Login_btn);
        forgot_btn = (Button) v.findViewById(R.id.forgotbutton);

        chase_num_img = (ImageView) v.findViewById(R.id.chase_num_img);
        engine_num_img = (ImageView) v.findViewById(R.id.eng_num_img);

        category_sp.setItems(catergory_data);

        category_sp.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // categoryStr always takes the picked text, including the prompt at index 0, which
                // also raises a Snackbar.
                categoryStr=catergory_data[position];
                if (categoryStr.equals(catergory_data[0])){
                    Snackbar.make(view,"Please select category of vehicle",Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Opens the registration panel from the landing panel.
        C3coating_mainLayout_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                C3coating_mainLayout.setVisibility(View.GONE);

            }
        });
        // Opens the login panel from the landing panel.
        C3coating_mainLayout_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                C3coating_mainLayout.setVisibility(View.GONE);

            }
        });

        Login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure, each setting an error and
                // focus on its field: empty mail, badly formed mail, then empty password.
                if (loginEmail.getText().toString().length() == 0) {
                    loginEmail.setError("Email Required");
                    loginEmail.requestFocus();

                } else if (!validateEmail(loginEmail.getText().toString())) {
                    loginEmail.setError("Enter Correct Email");
                    loginEmail.requestFocus();

                } else if (LoginPassword.getText().toString().length() == 0) {
                    LoginPassword.setError("Password Required");
                    LoginPassword.requestFocus();

                } else {
                    // The raw address is kept so it can be stored after a successful login. The
                    // body values are trimmed and URL-encoded; for example, a password of a b+c
                    // becomes a+b%2Bc, so spaces and plus signs survive form decoding.
                    final String Emailshare = loginEmail.getText().toString();
                    String mailStr = urlencoder(loginEmail.getText().toString().trim());
                    String pwdStr = urlencoder(LoginPassword.getText().toString().trim());
                    // live_url is a string resource used as the prefix for every endpoint path in
                    // this class.
                    String login_url = getString(R.string.live_url) + "users/login";

                    c3Login(login_url, Emailshare, "email_id=" + mailStr + "&password=" + pwdStr);

                }
            }
        });
        forgot_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showForgotPasswordDialog();
            }
        });


        //Email Validation
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Step one stops at the first failure: name empty or under 4 characters, mail
                // empty or rejected by validateEmail, mobile empty or not exactly ten digits. Only
                // when all checks pass is the server asked whether the mail is already in use.
                if (name_et.getText().toString().length() == 0){
                    name_et.setError("Name Required");
                    name_et.requestFocus();

                }else if (name_et.getText().toString().length() < 4){
                    name_et.setError("Enter atleast 4 characters");
                    name_et.requestFocus();

                }else if(mail_et.getText().toString().length() == 0){
                    mail_et.setError("Email Required");
                    mail_et.requestFocus();

                } else if (!validateEmail(mail_et.getText().toString())) {
                    mail_et.setError("Enter Correct Email ");
                    mail_et.requestFocus();

                } else if(mob_num_et.getText().toString().length() == 0){
                    mob_num_et.setError("Mobile Number Required");
                    mob_num_et.requestFocus();

                } else if (!validateMobile(mob_num_et.getText().toString())) {
                    mob_num_et.setError("Enter Correct Mobile Number");
                    mob_num_et.requestFocus();
                }else {
                    // The trimmed, encoded mail goes in the key query parameter. emailValidation
                    // advances to step two on any status other than the mailError string.
                    String mail_check_url = getString(R.string.live_url) + "users/check_user_email?key=" + urlencoder(mail_et.getText().toString().trim());
                    Log.d("success", "URL::::" + mail_check_url);
                    emailValidation(mail_check_url);
                }

            }
        });

        submit_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The vehicle and chassis numbers must each be non-empty and at least 10
                // characters long. For example, a 9-character chassis number fails and a 10- to
                // 25-character one passes. The engine number is not checked here.
                if(vech_num_et.getText().toString().length() == 0){
                    vech_num_et.setError("Vehicle Number Required");
                    vech_num_et.requestFocus();
                }
                else if(vech_num_et.getText().toString().length() <10){
                    vech_num_et.setError("Enter Full Vehicle Number");
                    vech_num_et.requestFocus();
                }
                else if(chase_num_et.getText().toString().length() == 0){
                    chase_num_et.setError("Vehicle Chase Number Required");
                    chase_num_et.requestFocus();
                }
                else if(chase_num_et.getText().toString().length() <10){
                    chase_num_et.setError("Enter Full Vehicle Chase Number");
                    chase_num_et.requestFocus();

                }else {
                    // Moves to the photo step locally; nothing is sent to the server at this
                    // point.
                    camera_layout.setVisibility(View.VISIBLE);
                    name_layout.setVisibility(View.GONE);
                    vehicle_layout.setVisibility(View.GONE);

                    backcircle3.setVisibility(View.VISIBLE);
                    circle3.setVisibility(View.GONE);
                    circle2.setVisibility(View.VISIBLE);
                    backcircle2.setVisibility(View.GONE);
                }

            }
        });

        //Vehicle Details submit
        submit_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the spinner's displayed text with the prompt, so submission waits until
                // Car or Bike is shown.
                if (category_sp.getText().toString().trim().equals("Select category")){
                    Toast.makeText(getActivity(),"Please Select Bike or Car",Toast.LENGTH_LONG).show();
                }else {
                    // Every user value is trimmed and URL-encoded before it joins the query.
                    // categoryStr goes in raw because it is one of the fixed array entries.
                    String nameStr = urlencoder(name_et.getText().toString().trim());
                    String mob_numStr = urlencoder(mob_num_et.getText().toString().trim());
                    String mail_idStr = urlencoder(mail_et.getText().toString().trim());
                    String chase_numStr = urlencoder(chase_num_et.getText().toString().trim());
                    String engine_numStr = urlencoder(engine_num_et.getText().toString().trim());
                    String vechicle_numStr = urlencoder(vech_num_et.getText().toString().trim());

                    // The registration id comes from a separate preferences file whose name and
                    // key are string resources, and it is sent as reg_id.
                    SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.reg_id_shared_pref), Context.MODE_PRIVATE);
                    String regID = prefs.getString(getString(R.string.regID_key), null);

                    // A photo that was never uploaded, or whose upload gave no URL, leaves its
                    // field null and is sent as an empty parameter.
                    String url = getString(R.string.live_url) + "users/c3login?name=" + nameStr + "&e_id=" + mail_idStr + "&m_no=" + mob_numStr + "&vec_no=" + vechicle_numStr + "&vc_no="
                                + chase_numStr + "&ve_no=" + engine_numStr + "&cat=" + categoryStr + "&vc_chase_image=" + (chaseimgURL == null ? "" : urlencoder(chaseimgURL))
                                + "&vc_engine_image=" + (engineimgURL == null ? "" : urlencoder(engineimgURL)) +
                                "&reg_id=" + regID;
                        // The whole signup travels in this one GET URL; registration adds no body.
                        registration(url);
                }
            }
        });

        //Chase Number Image Picker
        chase_num_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChaseImage();
            }
        });

        //Engine Number Image Picker
        engine_num_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEngineImage();
            }
        });

        //Chase Number Image Picker
        chase_num_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChaseImage();
            }
        });

        //Engine Number Image Picker
        engine_num_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEngineImage();
            }
        });
        return v;
    }

    //Custom dialog for chase number image getting from camera or gallery
    private void selectChaseImage() {
        // Options are matched by their text, so renaming an entry here needs the same change in
        // the comparisons below.
        final CharSequence[]options ={"Take Photo", "Choose from Gallery","Cancel"};
        AlertDialog.Builder builder= new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int item){
                if(options[item].equals("Take Photo")){

                    // A missing permission is only requested. The camera or gallery does not open
                    // until the user picks the option again after granting it.
                    if (!marshMallowPermission.checkPermissionForCamera()) {
                        marshMallowPermission.requestPermissionForCamera();
                    }else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full image to fileUri. Request code 1 tells
                        // onActivityResult that this capture is for the chassis photo.
                        fileUri= getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
                        startActivityForResult(intent,1);
                    }
                }else if(options[item].equals("Choose from Gallery")){
                    if (!marshMallowPermission.checkPermissionForWriteExternalStorage()) {
                        marshMallowPermission.requestPermissionForWriteExternalStorage();
                    }else {
                        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 2 marks a gallery pick for the chassis photo.
                        startActivityForResult(intent,2);
                    }
                }else if(options[item].equals("Cancel")){
                dialog.dismiss();
                }
            }
        });
        // The dialog closes on its own after any item is tapped, so the Cancel branch only repeats
        // that.
        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks do nothing. Codes 1 and 2 feed the chassis upload and codes 3
        // and 4 the engine upload. Camera codes take the file path from fileUri, while gallery
        // codes resolve the picked content Uri to a file path through the MediaStore DATA column.
        if (resultCode == Activity.RESULT_OK)
        {

            if (requestCode == 1 && fileUri != null) {

                // fileUri was built with Uri.fromFile, so getPath() gives the plain file path the
                // compressor takes.
                imagepath = fileUri.getPath();
                Log.d("Image path from camera","PPPP"+imagepath);

                // The compressor returns the path that is then uploaded. The upload deletes the
                // file at that path once the server has replied.
                imagepath = compression.compressImage(imagepath);
                Log.d("After compression",""+imagepath);
                uploadChaseImage(imagepath);

            } else if (requestCode == 2) {
                Log.d("success","From gallery");
                // The gallery result carries the picked item's content Uri, and the cursor's first
                // row holds its DATA column.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null,null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                // Closed right after reading the one value needed, so the cursor is not left open.
                c.close();
                Log.d("Image path from Gallery","PPPP"+picturePath);
                picturePath = compression.compressImage(picturePath);
                uploadChaseImage(picturePath);

            } else if (requestCode == 3 && fileUri != null) {

                imagepath=fileUri.getPath();
                Log.d("Image path from camera","PPPP"+imagepath);

                imagepath=compression.compressImage(imagepath);
                Log.d("After compression",""+imagepath);
                uploadEngineImage(imagepath);

            } else if (requestCode == 4) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null,null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();
                Log.d("Image path from Gallery","PPPP"+picturePath);
                picturePath = compression.compressImage(picturePath);
                uploadEngineImage(picturePath);

            }
        }
    }

    //Custom dialog for engine number image getting from camera or gallery
    private void selectEngineImage() {
        final CharSequence[]options ={"Take Photo", "Choose from Gallery","Cancel"};
        AlertDialog.Builder builder =new AlertDialog.Builder(getContext());
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int item){
                if(options[item].equals("Take Photo")){

                    if (!marshMallowPermission.checkPermissionForCamera()) {
                        marshMallowPermission.requestPermissionForCamera();

                    }else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Reuses fileUri and the same IMG.jpeg file as the chassis camera
                            // flow; only the request code differs.
                            fileUri= getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
                            startActivityForResult(intent,3);
                    }
                }else if(options[item].equals("Choose from Gallery")){
                    if (!marshMallowPermission.checkPermissionForWriteExternalStorage()) {
                        marshMallowPermission.requestPermissionForWriteExternalStorage();
                    }else {
                        Intent intent= new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent,4);
                    }
                }else if(options[item].equals("Cancel")){
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    //Forgot password dialog
     public void showForgotPasswordDialog() {
        // The dialog is created and shown before its views are looked up. The builder sets no
        // buttons, so the OK and Cancel views dismiss it themselves.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_forgot, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("Forgot Password?");
        final AlertDialog b = dialogBuilder.create();
        b.show();
        // Kept in a field so the OK listener can read the typed address and set an error on it.
        dialog_mail = (EditText) dialogView.findViewById(R.id.dialog_mail);
        final TextView btnOK = (TextView) dialogView.findViewById(R.id.btnOk);
        TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = dialog_mail.getText().toString();
                // Uses the platform's Patterns.EMAIL_ADDRESS rather than validateEmail. A valid
                // entry shows the toast and closes the dialog; an invalid one keeps it open with
                // an error on the field.
                if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    dialog_mail.setError(null);
                    Toast.makeText(getActivity(), "Temporary password has been sent to this Email", Toast.LENGTH_SHORT).show();
                    b.dismiss();
                } else {
                    dialog_mail.setError("Enter a Valid Email Address");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
    }

    //Mobile number and email validation
    private boolean validateMobile(String mob_num_et) {
        String mobile = "[0-9]{10}";
        Pattern pattern2 = Pattern.compile(mobile);
        Matcher matcher2 = pattern2.matcher(mob_num_et);
        return matcher2.matches();
    }

    /**
     * matches() tests the whole string: a local part of letters, digits, underscore, hyphen or
     * plus with optional dot-separated parts, then an @ and a domain label. After optional further
     * labels, the string must end with a dot and two or more letters, so a domain with no dot
     * fails, and so does a last label containing a digit.
     */
    private boolean validateEmail(String mail_et) {
        String email = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(email);
        Matcher matcher = pattern.matcher(mail_et);
        return matcher.matches();
    }

    //uploading image
    protected String uploading(String path){
        HttpURLConnection connection;
        DataOutputStream outputStream;
        DataInputStream inputStream;
        String urlServer = getString(R.string.live_url) + "users/upload?";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // The body is --*****, the part header and a blank line, the raw file bytes, then CRLF and
        // --*****-- to close. The same boundary must appear in the Content-Type header.
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // 256 * 1024 = 262144 bytes is the most requested in one read.
        int maxBufferSize = 256 * 1024;
        String imageUrl="";
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(path));
            URL url = new URL(urlServer);
            System.err.println("Url "+ "Server "+ urlServer);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            outputStream = new DataOutputStream( connection.getOutputStream() );
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            // The filename field carries the whole local path exactly as given.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadfile\";filename=\"" +  path +"\"" + lineEnd);
            outputStream.writeBytes(lineEnd);

            // Each read asks for min(available, 262144) bytes. A 614400-byte file is sent as
            // 262144, 262144 and 90112 bytes; the next request is for 0 bytes, read returns 0 and
            // the loop ends. The buffer is sized once, from the first available count.
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0)
            {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            fileInputStream.close();
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // The body must be flushed and closed before getInputStream, which waits for the
            // server's reply.
            outputStream.flush();
            outputStream.close();

            inputStream = new DataInputStream ( connection.getInputStream() );
            String str;

            // Each line overwrites imageUrl, so only the last line survives. The server must
            // therefore put its JSON array on its final line.
            while (( str = inputStream.readLine()) != null)
            {
                Log.e("Debug", "Server Response "+str);
                imageUrl= str;
                Log.e("Debug", "Server Response String imageurl"+imageUrl);
            }
            inputStream.close();
            System.out.println("image url"+imageUrl);

            // The uploaded file is removed only after the reply has been read; an exception
            // earlier skips the deletion.
            File file = new File(path);
            file.delete();

        }
        catch (Exception e) {
            e.printStackTrace();

        }

        return  imageUrl;
    }

    //Thread for chase number image upload
    class ChaseImageUpload  extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.uploading_img_dialog));
            dialog.setCancelable(false);
            dialog.show();
    }
        @Override
        protected String doInBackground(String...params) {
            String url=null;
            try {
                Log.d("Check", "hbfb "+params[0]);
                Log.d("Success", "UUU "+url);
                // The reply must be a JSON array, and the status of its last object is taken as
                // the image URL. An empty or non-array reply throws, is logged and leaves url
                // null.
                JSONArray jsonArray = new JSONArray(uploading(params[0]));
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jobj = jsonArray.getJSONObject(i);
                   url = jobj.getString("status");
                }

            } catch (Exception e) {
                Log.e("Error","EEEEE"+e);
            }
            return url;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Checking","URLLLL::::"+result);
            // Stored for the final registration query and loaded into the preview, with a
            // placeholder shown while Glide fetches it.
            chaseimgURL = result;
            Glide.with(getActivity())
                    .load(chaseimgURL)
                    .placeholder(R.drawable.shifterplaceholder)
                    .into(chase_num_img);
            dialog.dismiss();

        }

    }

    /**
     * Each call starts a new task; with execute(), AsyncTask runs tasks one after another in the
     * order they were started.
     */
    public void uploadChaseImage(String imagepath) {
        ChaseImageUpload imgAsync = new ChaseImageUpload();
        imgAsync.execute(imagepath);
    }

    //Thread for engine number image upload
    class EngineImageUpload extends AsyncTask<String, Void, String> {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        @Override
        protected String doInBackground(String... params) {
            String url=null;
            try {
                Log.d("Check", "hbfb "+params[0]);
                Log.d("Success", "UUU "+url);
                JSONArray jsonArray = new JSONArray(uploading(params[0]));
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    url = jobj.getString("status");
                }

            } catch (Exception e) {
                Log.e("Error","EEEEE"+e);
            }
            return url;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.uploading_img_dialog));
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Checking","URLLLL::::"+result);
            engineimgURL = result;
            Glide.with(getActivity())
                    .load(engineimgURL)
                    .placeholder(R.drawable.shifterplaceholder)
                    .into(engine_num_img);
            dialog.dismiss();

        }

    }

    public void uploadEngineImage(String imgpath) {
        EngineImageUpload imgAsync = new EngineImageUpload();
        imgAsync.execute(imgpath);
    }

    //Network checking
    public boolean net_connection_check(){
        ConnectionManager cm = new ConnectionManager(getActivity());
        boolean connection=cm.isConnectingToInternet();
        if (!connection) {
            Toast m = Toast.makeText(getActivity(),"Network Issues.",Toast.LENGTH_SHORT);
            m.setGravity(Gravity.TOP,0,70);
            m.show();
        }
        return connection;
    }

    /**
     * Wraps the file as a file Uri, or returns null when no file could be made; onActivityResult
     * then skips the camera branch.
     */
    public Uri getOutputMediaFileUri(int type) {
        File fileToReturn = getOutputMediaFile(type);
        return fileToReturn != null ? Uri.fromFile(fileToReturn) : null;
    }

    private File getOutputMediaFile(int type) {
        File file = null;
        // The folder is the app's directory under Android/data on external storage. The file name
        // is fixed, so each capture overwrites IMG.jpeg.
        String root= Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/"
                + getActivity().getPackageName()
                + "/files";
        File mediaStorageDir = new File(root);

        //create the folder only if it does not exist yet
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        } else {

            if (type == MEDIA_TYPE_IMAGE) {
                file = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG.jpeg");
            }
        }
        return file;
    }

    //URL Encoder
    public String urlencoder(String data){
        String s=null;
        try {
            s=URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    //Registration section
    public void registration(String url) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        Log.d("Checking", "" + url);
        // Each call builds a fresh queue, and its callbacks stop the queue once the single request
        // is done.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                queue.stop();

                Log.d("Success", "Response::::" + response);
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject status_request = response.getJSONObject(i);
                        // userStatus is overwritten each pass, so it ends with the last element's
                        // status.
                        userStatus = status_request.getString("status");
                        Log.d("Success", "Status::::" + userStatus);
                    }

                }catch (Exception ex) {
                    Log.e("Error", "exceprion occur", ex);
                }
                Log.d("Success", "Status::::" + userStatus);
                // The resource string is on the left, so a null userStatus falls through to the
                // login panel instead of throwing.
                if (getString(R.string.mailError).equals(userStatus)) {
                    Toast.makeText(getActivity(), userStatus, Toast.LENGTH_SHORT).show();
                } else {
                    loginLayout.setVisibility(View.VISIBLE);
                    registrationLayout.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                dialog.dismiss();
                VolleyLog.d("Error: " + error.getMessage());
                // Each Volley error type gets its own toast, and no-connection shares the timeout
                // message. NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "TimeoutError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "AuthFailureError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "ServerError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "NetworkError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 40000 ms with 0 retries means a single attempt that fails after 40 seconds without a
        // response.
        int socketTimeout = 40000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonArrayRequest.setRetryPolicy(policy);
        queue.add(jsonArrayRequest);
    }

    //Email validation
    public void emailValidation(String url) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                queue.stop();
                Log.d("Success", "Response::::" + response);
                // The dialog closes before parsing, so it is already gone whichever branch
                // follows.
                dialog.dismiss();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject status_request = response.getJSONObject(i);
                        mailStatus = status_request.getString("status");
                        Log.d("Success", "Status::::" + mailStatus);
                    }

                    // The comparison sits inside the try, so an exception here is logged and the
                    // form stays on step one.
                    if (mailStatus.equals(getString(R.string.mailError))){
                        Toast.makeText(getActivity(), getString(R.string.mailError), Toast.LENGTH_SHORT).show();
                        mail_et.requestFocus();
                    } else {
                        name_layout.setVisibility(View.GONE);
                        vehicle_layout.setVisibility(View.VISIBLE);
                        backcircle2.setVisibility(View.VISIBLE);
                        circle2.setVisibility(View.GONE);
                        circle1.setVisibility(View.VISIBLE);
                        backcircle1.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    Log.e("Error", "exceprion occur", ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                dialog.dismiss();
                VolleyLog.d("Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "TimeoutError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "AuthFailureError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "ServerError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "NetworkError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        int socketTimeout = 40000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonArrayRequest.setRetryPolicy(policy);
        queue.add(jsonArrayRequest);
    }


    /**
     * Posts login_params as a form body and expects a JSON array. A status equal to
     * c3_login_success saves the profile, syncs the cart, clears the fields and opens Home_page;
     * any other status is shown as a toast.
     */
    public void c3Login(String login_url, final String email, final String login_params) {
        // This local editor on MY_PREFS1 hides the field editor, so the profile lands in the same
        // file that prefs1 reads.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MY_PREFS1", Context.MODE_PRIVATE).edit();

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        // The e-mail and password go in the body of a POST, never in the URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, login_url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                queue.stop();
                Log.d("Success", "Response::::" + response);
                dialog.dismiss();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject status_request = response.getJSONObject(i);
                        loginStatus = status_request.getString("status");
                        Log.d("Success", "Status::::" + loginStatus);
                    }

                    if (loginStatus.equals(getString(R.string.c3_login_success))) {

                        // Every element writes the same keys, so with several elements the last
                        // one's values are kept. apply() writes to disk in the background but
                        // updates memory at once.
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject status_request = response.getJSONObject(i);

                            editor.putString("Email",email);
                            editor.putString("user_id", status_request.getString("user_id"));
                            editor.putString("name", status_request.getString("users_name"));
                            editor.putString("mob_num", status_request.getString("users_mobile_num"));
                            editor.putString("profile", status_request.getString("profile_pic"));
                            editor.putString("cart_count",status_request.getString("cart_count"));
                            editor.apply();
                        }

                        // Read back from prefs1 right after apply(), which already holds the new
                        // user_id, and passed to the cart sync.
                        String uid = prefs1.getString("user_id",null);
                        syncService.cartSynchronized(uid);
                        loginEmail.setText("");
                        LoginPassword.setText("");

                        // The server's status text is shown as the message on both success and
                        // failure.
                        Toast.makeText(getActivity(), "" + loginStatus, Toast.LENGTH_SHORT).show();
                        Intent log = new Intent(getActivity(), Home_page.class);
                        startActivity(log);

                    } else {

                        Toast.makeText(getActivity(), "" + loginStatus, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Log.e("Error", "exceprion occur", ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                dialog.dismiss();
                VolleyLog.d("Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "TimeoutError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "AuthFailureError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "ServerError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "NetworkError Issues,please try again", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), "ParseError Issues,please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // The values were URL-encoded, so the body is plain ASCII and getBytes() with the
                // default charset leaves it unchanged.
                return login_params.getBytes();
            }
        };
        // Same single 40-second attempt as the other requests in this class.
        int socketTimeout = 40000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonArrayRequest.setRetryPolicy(policy);
        queue.add(jsonArrayRequest);
    }
}
