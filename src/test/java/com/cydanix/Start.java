package com.cydanix;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashMap;

import mindmade.cydanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host does: Home_page under Robolectric, with the stub server started
 * in-process, and prints what the first screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Home_page home = Shop.home();
        System.out.println("Title: " + home.getSupportActionBar().getTitle());
        ExpandableListAdapter drawer = ((ExpandableListView) home.findViewById(R.id.nav_list)).getExpandableListAdapter();
        for (int group = 0; group < drawer.getGroupCount(); group++) {
            StringBuilder children = new StringBuilder();
            for (int child = 0; child < drawer.getChildrenCount(group); child++) {
                children.append(child == 0 ? ": " : ", ").append(drawer.getChild(group, child));
            }
            System.out.println("Drawer: " + drawer.getGroup(group) + children);
        }
        for (Object row : ((Navigation_Main) Shop.page(home)).homelist) {
            HashMap<String, String> product = (HashMap<String, String>) row;
            System.out.println("Product: " + product.get("product_name") + " - Rs." + product.get("product_offer_price")
                    + " (was Rs." + product.get("product_actual_price") + ", " + product.get("product_spl_off_price") + ")");
        }
        System.out.println("Cart: " + home.getSharedPreferences("MY_PREFS1", 0).getString("cart_count", "0"));
    }
}
