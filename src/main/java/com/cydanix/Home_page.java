/*
 * Sets up crash reporting, a device id that outlives launches, the studio's default settings and a
 * one-time push registration, then builds the navigation drawer. Group and child clicks in the
 * drawer swap the page shown in R.id.container. Every page change goes through showProducts or
 * showFragment, which hand string arguments over in a Bundle. showStartPage picks the first page
 * both on creation and when a new intent arrives. The cart count is kept as a string under
 * "cart_count" in prefs; updateNotificationsBadge parses it and invalidates the menu so
 * onCreateOptionsMenu redraws the badge.
 */
package com.cydanix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import mindmade.cydanix.R;

/**
 * The start screen: a toolbar, the navigation drawer and the container that holds the fragment of
 * the chosen page.
 */
public class Home_page extends AppCompatActivity {
    DrawerLayout drawer;
    ExpandableListView navList;
    SharedPreferences prefs;
    /**
     * Last parsed cart count; 0 both hides the badge and makes the cart icon show a toast instead
     * of opening Cart.
     */
    private int mNotificationsCount = 0;
    /**
     * The group click listener switches on these exact strings, and their positions must match the
     * rows of childData and the groupPosition numbers in onChildClick.
     */
    String[] parentData = {"Home", "Detailing Service", "Accessories", "Below Services", "Rate The App", "Help Us", "Logout"};
    /**
     * Row i holds the children of parentData[i]; it is filled in onCreate because some labels come
     * from getString.
     */
    String[][] childData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // Both crash handlers are installed before the rest of the setup, so failures further down
        // are reported through them.
        Fabric.with(this, new Crashlytics());
        CustomActivityOnCrash.install(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        // The guest's cart is kept on the server under the device id.
        prefs = getSharedPreferences("MY_PREFS1", MODE_PRIVATE);
        // Written only when absent, so the same id is reused on every later launch.
        if (prefs.getString("deviceid", null) == null) {
            prefs.edit().putString("deviceid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).apply();
        }
        Log.d("Success", "deviceid_home" + prefs.getString("deviceid", null));
        // The studio's links and phone number, which the contact page reads.
        PreferenceManager.setDefaultValues(this, "MY_PREFS1", MODE_PRIVATE, R.xml.studio_settings, false);

        // Registers with the push service once; the C3 registration sends this id.
        final SharedPreferences gcmPrefs = getSharedPreferences(getString(R.string.reg_id_shared_pref), MODE_PRIVATE);
        // The thread starts only while no id is stored; a failed registration stores nothing, so
        // the next onCreate tries again.
        if (gcmPrefs.getString(getString(R.string.regID_key), null) == null) {
            // register is a blocking network call, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String regID = GoogleCloudMessaging.getInstance(Home_page.this).register(getString(R.string.gcm_sender_id));
                        gcmPrefs.edit().putString(getString(R.string.regID_key), regID).apply();
                    } catch (IOException e) {
                        Log.e("Exception", "" + e);
                    }
                }
            }).start();
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Passing the toolbar puts the drawer icon on it; app_name serves as both the open and the
        // close description.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        // syncState makes the icon match the drawer's current open or closed state.
        toggle.syncState();

        childData = new String[][]{{},
                {getString(R.string.Teflon), getString(R.string.ceramic), getString(R.string.wax), getString(R.string.other)},
                {"2 Wheeler", "4 Wheeler"}, {"C3 Coating"}, {}, {"Dealer Enquiry", "Contact Us"}, {}};
        navList = (ExpandableListView) findViewById(R.id.nav_list);
        navList.setAdapter(new NavigationmenuExpendalbelListAdapter(this, parentData, childData));
        navList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switch (parentData[groupPosition]) {
                    case "Home":
                        // Same arguments as the default start page, so Home always reloads the
                        // product list.
                        showProducts("3", "0");
                        break;
                    case "Rate The App":
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        break;
                    case "Logout":
                        // cart_count is removed with the user keys, so the badge update below
                        // reads null and drops to 0; deviceid stays.
                        prefs.edit().remove("Email").remove("user_id").remove("name").remove("mob_num")
                                .remove("profile").remove("cart_count").apply();
                        updateNotificationsBadge();
                        showProducts("3", "0");
                        break;
                    default:
                        // Groups with children expand.
                        return false;
                }
                // Reached only for the handled, childless groups; returning true stops the list
                // from trying to expand them.
                drawer.closeDrawers();
                return true;
            }
        });
        navList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group 1 sends childPosition + 1, so "ceramic" at index 1 reaches Teflon_Coating
                // as "2".
                if (groupPosition == 1) {
                    showFragment(new Teflon_Coating(), "edttext", String.valueOf(childPosition + 1));
                } else if (groupPosition == 2) {
                    // Accessories pass url "2" with the child index: "2 Wheeler" gives "0", "4
                    // Wheeler" gives "1".
                    showProducts("2", String.valueOf(childPosition));
                } else if (groupPosition == 3) {
                    // The page argument is the group label "Below Services", not the child's "C3
                    // Coating".
                    showFragment(new C3coating(), "page", parentData[groupPosition]);
                } else if (groupPosition == 5) {
                    // Child 0 opens Dealer_Enquiry, any other opens Navigation_Slide5; the child
                    // label goes along as "page".
                    showFragment(childPosition == 0 ? new Dealer_Enquiry() : new Navigation_Slide5(), "page", childData[5][childPosition]);
                }
                drawer.closeDrawers();
                return true;
            }
        });

        showStartPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the new intent directly, since getIntent() still returns the old one here.
        showStartPage(intent);
    }

    // The C3 login notification opens the C3 coating page; every other start opens Home.
    private void showStartPage(Intent intent) {
        String c3Login = intent.getStringExtra("C3_login");
        if (c3Login != null) {
            // The extra's value itself becomes the C3 page's "page" argument.
            showFragment(new C3coating(), "page", c3Login);
        } else {
            showProducts("3", "0");
        }
    }

    private void showProducts(String url, String edttext) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("edttext", edttext);
        Fragment fragment = new Navigation_Main();
        fragment.setArguments(bundle);
        // replace keeps one page in the container, and with no back stack entry Back leaves the
        // activity rather than returning to the previous page.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void showFragment(Fragment fragment, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_notifications);
        // The cast expects the notifications icon to be a layer list that contains the ic_badge
        // layer.
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
        Utils.setBadgeCount(this, icon, mNotificationsCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_notifications) {
            // An empty cart gets a toast instead of opening Cart.
            if (mNotificationsCount != 0) {
                startActivity(new Intent(this, Cart.class));
            } else {
                Toast.makeText(this, getString(R.string.nodataincart), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void updateNotificationsBadge() {
        String count = prefs.getString("cart_count", null);
        try {
            // "3" gives 3 and null gives 0; text that is not a number throws, which is caught and
            // leaves the previous count.
            mNotificationsCount = (count == null) ? 0 : Integer.parseInt(count);
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }
        // Rebuilds the menu, so onCreateOptionsMenu draws the new count.
        invalidateOptionsMenu();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every return to this screen, so changes made to the cart elsewhere show up in
        // the badge.
        updateNotificationsBadge();
    }
}
