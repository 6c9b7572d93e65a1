package com.cydanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import mindmade.cydanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs Home_page, its fragments, dialogs, toasts and the SQLite cart on the JVM, so the tests need
 * no device.
 */
@RunWith(RobolectricTestRunner.class)
public class C3CoatingTest {

    /** The device's media scanner, which the system asks to turn the camera's file Uri into its own. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Queries, inserts, deletes and updates do nothing; only call is served.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Drawer group 3, child 0 is the C3 coating page; choice is the id of one of its main-layout
     * buttons.
     */
    static C3coating open(Home_page home, int choice) {
        C3coating c3 = (C3coating) Shop.drawer(home, 3, 0);
        assertEquals(View.VISIBLE, c3.C3coating_mainLayout.getVisibility());
        c3.getView().findViewById(choice).performClick();
        return c3;
    }

    @Test
    public void c3Registration() throws Exception {
        Home_page home = Shop.home();
        final C3coating c3 = open(home, R.id.C3coating_mainLayout_button1);
        View v = c3.getView();
        assertEquals(View.VISIBLE, c3.registrationLayout.getVisibility());
        // Each row names a field, a value, the error message expected for it and a later value.
        EnquiryTest.validate(v, R.id.submit_met, new Object[][]{
                {R.id.coating_name_met, "", "Name Required", "Vel"},
                {R.id.coating_name_met, "Vel", "Enter atleast 4 characters", "Vel \uD83D\uDE00Mur\u263Aug\uD83D\uDC4D\uD83C\uDFFDan"},
                {R.id.coating_mail_met, "vel@", "Enter Correct Email ", "demo@example.com"},
                {R.id.coating_mob_num__met, "98", "Enter Correct Mobile Number", "9876543210"}});
        // The accepted name lost its emoji and symbols and kept only the letters and spaces.
        assertEquals("Vel Murugan", c3.name_et.getText().toString());

        // A connection lost during the e-mail check is told, and the check can be sent again.
        Shop.dropped("users/check_user_email", () -> {
            v.findViewById(R.id.submit_met).performClick();
            Shop.failed("TimeoutError Issues,please try again");
        });
        // Still on step one after the failure, so the same check can be sent again.
        assertEquals(View.VISIBLE, c3.name_layout.getVisibility());

        // A registered e-mail is refused.
        v.findViewById(R.id.submit_met).performClick();
        Shop.await(() -> "Email Already Registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, c3.name_layout.getVisibility());
        // nanoTime makes the address new on every run, so it can't already be registered.
        String mail = "vel" + System.nanoTime() + "@example.com";
        c3.mail_et.setText(mail);
        v.findViewById(R.id.submit_met).performClick();
        // Step two shows once the server accepts the e-mail; backcircle2 marks that step.
        Shop.await(() -> c3.vehicle_layout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, c3.backcircle2.getVisibility());

        EnquiryTest.validate(v, R.id.submit_met2, new Object[][]{
                {R.id.coating_vehicle_num__met, "TN38", "Enter Full Vehicle Number", "TN38AB1234"},
                {R.id.coating_vehicle_chase_num__met, "", "Vehicle Chase Number Required", "MA3EW"},
                {R.id.coating_vehicle_chase_num__met, "MA3EW", "Enter Full Vehicle Chase Number", "MA3EWDE1S00123456"}});
        v.findViewById(R.id.submit_met2).performClick();
        // A passing step two is replaced by step three without a server call.
        assertEquals(View.VISIBLE, c3.camera_layout.getVisibility());
        assertEquals(View.GONE, c3.vehicle_layout.getVisibility());

        v.findViewById(R.id.submit_met3).performClick();
        // The category is checked before anything else on step three; item 0 is picked next, and
        // it comes back as "Car" in the server record below.
        assertEquals("Please Select Bike or Car", ShadowToast.getTextOfLatestToast());
        MaterialSpinner category = (MaterialSpinner) v.findViewById(R.id.coating_category_sp);
        category.expand();
        category.getListView().performItemClick(null, 0, 0);

        // The chassis photo: taken with the camera, compressed, uploaded and shown.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Routes calls to the MediaStore authority during the capture to MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        v.findViewById(R.id.chase_num_img_pick_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file the fragment asked the camera to fill; the test writes a 3000×2000 JPEG there,
        // as a camera app would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // null data means the fragment must read the photo back from its own EXTRA_OUTPUT path.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Shop.await(() -> c3.chaseimgURL != null);
        assertTrue(c3.chaseimgURL.startsWith("http://localhost:8080/mobile/uploads/"));
        byte[] uploaded = Shop.server().uploads.get(Uri.parse(c3.chaseimgURL).getPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the upload is a JPEG.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, bounds);
        // 3000×2000 divided by 4: halving once leaves 1500, still over 1024, so the side is halved
        // again to 750×500.
        assertEquals(750, bounds.outWidth);
        assertEquals(500, bounds.outHeight);

        v.findViewById(R.id.submit_met3).performClick();
        // A completed registration swaps the registration layout for the login layout.
        Shop.await(() -> c3.loginLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, c3.registrationLayout.getVisibility());
        Map<String, String> user = Shop.server().users.get(mail);
        assertEquals("Car", user.get("cat"));
        assertEquals("TN38AB1234", user.get("vec_no"));
        assertEquals(c3.chaseimgURL, user.get("vc_chase_image"));
        // The id that the start registered with the push service goes with the registration.
        String regID = home.getSharedPreferences(home.getString(R.string.reg_id_shared_pref), 0).getString(home.getString(R.string.regID_key), null);
        assertNotNull(regID);
        assertEquals(regID, user.get("reg_id"));

        // Sent again, the registration is refused and the form stays.
        c3.loginback.performClick();
        c3.C3coating_mainLayout_button1.performClick();
        v.findViewById(R.id.submit_met3).performClick();
        Shop.failed("Email Already Registered");
        assertEquals(View.VISIBLE, c3.registrationLayout.getVisibility());
        assertEquals(View.GONE, c3.loginLayout.getVisibility());
    }

    @Test
    public void login() throws Exception {
        final Home_page home = Shop.home();
        final C3coating c3 = open(home, R.id.C3coating_mainLayout_button2);
        View v = c3.getView();
        // Button 2 opens the login layout directly.
        assertEquals(View.VISIBLE, c3.loginLayout.getVisibility());
        EnquiryTest.validate(v, R.id.Login_btn, new Object[][]{
                {R.id.loginEmail, "", "Email Required", "demo@"},
                {R.id.loginEmail, "demo@", "Enter Correct Email", "demo@example.com"},
                {R.id.LoginPassword, "", "Password Required", "wrong"}});
        v.findViewById(R.id.Login_btn).performClick();
        Shop.await(() -> "Invalid Email or Password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login saves no user_id and starts nothing.
        assertNull(home.getSharedPreferences("MY_PREFS1", 0).getString("user_id", null));
        assertNull(shadowOf(home).getNextStartedActivity());

        // A lost connection is told; so is a failed push of the local cart, whose row stays for the next login.
        c3.loginEmail.setText("demo@example.com");
        c3.LoginPassword.setText("demo1234");
        Shop.dropped("users/login", () -> {
            v.findViewById(R.id.Login_btn).performClick();
            Shop.failed("TimeoutError Issues,please try again");
        });
        // A new install has no local cart table yet: the login still ends on Home_page.
        v.findViewById(R.id.Login_btn).performClick();
        Shop.await(() -> "Login Successful".equals(ShadowToast.getTextOfLatestToast()));
        // A successful login restarts Home_page.
        assertEquals(Home_page.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // One product in the local cart, to be pushed to the server on login.
        SQLiteDatabase db = home.openOrCreateDatabase("mylog", 0, null);
        // The first and last values come back as product "7" with quantity 2 in the server cart
        // below.
        db.execSQL("INSERT INTO log_TABLE VALUES ('7','Seat Cover Guard','','650','579','','','2')");
        c3.loginEmail.setText("demo@example.com");
        c3.LoginPassword.setText("demo1234");
        // With addCart dropped, the network toast shows but the login still ends on Home_page.
        Shop.dropped("product/addCart", () -> {
            v.findViewById(R.id.Login_btn).performClick();
            Shop.await(() -> "Network Issues,please try again".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(Home_page.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The row survives the failed push, ready to be sent at the next login.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "log_TABLE"));

        c3.loginEmail.setText("demo@example.com");
        c3.LoginPassword.setText("demo1234");
        v.findViewById(R.id.Login_btn).performClick();
        Shop.await(() -> "Login Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", home.getSharedPreferences("MY_PREFS1", 0).getString("user_id", null));
        assertEquals("demo@example.com", home.getSharedPreferences("MY_PREFS1", 0).getString("Email", null));
        final Map<String, Map<String, Integer>> carts = Shop.server().carts;
        // Cart pushes finish after the toast, so both levels of the map are awaited.
        Shop.await(() -> carts.containsKey("1") && carts.get("1").containsKey("7"));
        assertEquals(Integer.valueOf(2), carts.get("1").get("7"));
        // The local row is deleted only once the push has succeeded.
        Shop.await(() -> DatabaseUtils.queryNumEntries(db, "log_TABLE") == 0);
        assertEquals(Home_page.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        v.findViewById(R.id.forgotbutton).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText mail = (EditText) forgot.findViewById(R.id.dialog_mail);
        mail.setText("demo@");
        forgot.findViewById(R.id.btnOk).performClick();
        // The forgot-password dialog checks the address locally before sending anything.
        assertEquals("Enter a Valid Email Address", mail.getError().toString());
        mail.setText("demo@example.com");
        forgot.findViewById(R.id.btnOk).performClick();
        assertEquals("Temporary password has been sent to this Email", ShadowToast.getTextOfLatestToast());
    }
}
