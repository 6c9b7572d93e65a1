/*
 * Covers the product details screen and adding to the cart from a list row, a grid cell and the
 * details screen. details clicks a main-page row, checks the intent it starts and builds
 * List_Screens from that intent. quantity fills the open quantity dialog and presses OK. Each
 * entry point first runs once with addCart dropped, then with quantities the dialog or server
 * refuses, then with a good quantity. After the good quantity, cart_count and the toolbar badge
 * rise by one.
 */
package com.cydanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import mindmade.cydanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    static List_Screens details(Home_page home, int position) throws Exception {
        Navigation_Main page = (Navigation_Main) Shop.page(home);
        // Clicking the row itself opens details, while the row's informationbutton adds to the
        // cart.
        page.listAdapter.getView(position, null, page.homegridview).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(List_Screens.class.getName(), intent.getComponent().getClassName());
        // The started intent is passed to buildActivity, so the screen reads the same extras a
        // real launch would give it.
        return Robolectric.buildActivity(List_Screens.class, intent).setup().get();
    }

    /** Types the quantity into the open quantity dialog and presses OK; gives the dialog. */
    static Dialog quantity(String qty) {
        // Takes the most recent dialog, so the click just before must have opened the quantity
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(qty);
        dialog.findViewById(R.id.btOk).performClick();
        return dialog;
    }

    static String count(Home_page home) {
        return home.getSharedPreferences("MY_PREFS1", 0).getString("cart_count", null);
    }

    @Test
    public void productDetails() throws Exception {
        List_Screens details = details(Shop.home(), 1);
        TextView actual = (TextView) details.findViewById(R.id.listscreentext3);
        assertEquals("Helmet Visor Cleaner", ((TextView) details.findViewById(R.id.listscreentext1)).getText().toString());
        assertEquals("Streak-free spray for visors and goggles", ((TextView) details.findViewById(R.id.listscreentext2)).getText().toString());
        assertEquals("350", actual.getText().toString());
        // Row 1 is Helmet Visor Cleaner: 350 is shown struck through and 299 is shown as the
        // price.
        assertTrue((actual.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("299", ((TextView) details.findViewById(R.id.listscreentext4)).getText().toString());

        View next = details.findViewById(R.id.buttonnext);
        View previous = details.findViewById(R.id.buttonprevious);
        // Three images show one at a time. next hides on the third and previous on the first, and
        // each reappears after moving back the other way.
        next.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.imageView1).getVisibility());
        next.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageView3).getVisibility());
        assertEquals(View.GONE, next.getVisibility());
        previous.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        previous.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.GONE, previous.getVisibility());
    }

    @Test
    public void addToCart() throws Exception {
        final Home_page home = Shop.home();
        final Navigation_Main page = (Navigation_Main) Shop.page(home);
        String guest = home.getSharedPreferences("MY_PREFS1", 0).getString("deviceid", null);

        // A lost connection is told and leaves no wait dialog, from a list row, a grid cell or the details screen;
        // so is a quantity that the server refuses.
        Shop.dropped("product/addCart", () -> {
            page.listAdapter.getView(0, null, page.homegridview).findViewById(R.id.informationbutton).performClick();
            quantity("2");
            Shop.failed("Network Issues,please try again");
        });

        // From a list row: an empty quantity is refused and the dialog stays.
        page.listAdapter.getView(0, null, page.homegridview).findViewById(R.id.informationbutton).performClick();
        // An empty quantity is caught in the dialog before any request: the error shows and the
        // dialog stays open.
        Dialog dialog = quantity("");
        assertTrue(dialog.isShowing());
        assertEquals("Enter Quantity", ((EditText) dialog.findViewById(R.id.edittext)).getError().toString());
        quantity("2");
        assertTrue(!dialog.isShowing());
        // cart_count counts distinct products. Two of product "1" make "1", one from grid cell 2
        // makes "2", and three of product "5" make "3".
        Shop.await(() -> "1".equals(count(home)));
        assertEquals(Integer.valueOf(2), Shop.server().carts.get(guest).get("1"));
        assertEquals(1, HomeTest.badge(home));

        // From a grid cell.
        page.gridbutton.performClick();
        Shop.dropped("product/addCart", () -> {
            page.gridAdapter.getView(2, null, page.homegridview).findViewById(R.id.cartbutton).performClick();
            quantity("1");
            Shop.failed("Network Issues,please try again");
        });
        page.gridAdapter.getView(2, null, page.homegridview).findViewById(R.id.cartbutton).performClick();
        // "00" here and "0" below pass the dialog, but the server refuses them with Invalid
        // quantity.
        quantity("00");
        Shop.failed("Invalid quantity");
        page.gridAdapter.getView(2, null, page.homegridview).findViewById(R.id.cartbutton).performClick();
        quantity("1");
        Shop.await(() -> "2".equals(count(home)));
        assertEquals(2, HomeTest.badge(home));

        // From the details screen: buy now adds and opens the cart.
        final List_Screens details = details(home, 4);
        // Position 4 on the main page opens product "5", the key checked in the server cart at the
        // end.
        Shop.dropped("product/addCart", () -> {
            details.findViewById(R.id.listscreenbutton2).performClick();
            quantity("3");
            Shop.failed("Network Issues,please try again");
        });
        details.findViewById(R.id.listscreenbutton2).performClick();
        quantity("0");
        Shop.failed("Invalid quantity");
        // listscreenbutton1 adds the quantity and also starts Cart, while listscreenbutton2 is the
        // one used for the dropped and refused tries.
        details.findViewById(R.id.listscreenbutton1).performClick();
        quantity("3");
        Intent cart = shadowOf(details).getNextStartedActivity();
        assertEquals(Cart.class.getName(), cart.getComponent().getClassName());
        Shop.await(() -> "3".equals(count(home)));
        assertEquals(Integer.valueOf(3), Shop.server().carts.get(guest).get("5"));
    }
}
