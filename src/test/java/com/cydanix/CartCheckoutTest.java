/*
 * Drives the cart and checkout screens against Shop's test server, whose carts and orders the
 * tests both seed and read back. guestWithCart stores a two-product cart under a fresh guest id
 * and saves that id as deviceid in MY_PREFS1, so any Cart or Checkout_page built afterwards loads
 * that cart. The cart test removes rows one at a time and checks the total, cart_count and server
 * cart after each removal. The checkout test walks the form's validation in field order, places
 * the order, then shows that a second order from the emptied cart is refused.
 */
package com.cydanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.LinkedHashMap;
import java.util.Map;

import mindmade.cydanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    /** A guest whose server cart holds product 2 (299 x 2) and product 6 (349 x 1). */
    static String guestWithCart() throws Exception {
        // System.nanoTime gives each call a distinct guest id, so a cart seeded by an earlier test
        // on the shared server is not picked up.
        String guest = "cart-guest-" + System.nanoTime();
        Map<String, Integer> cart = new LinkedHashMap<>();
        cart.put("2", 2);
        cart.put("6", 1);
        Shop.server().carts.put(guest, cart);
        // apply updates the in-memory preferences at once, so an activity built right after this
        // call already reads the new deviceid.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS1", 0).edit().putString("deviceid", guest).apply();
        return guest;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cart() throws Exception {
        String guest = guestWithCart();
        // A connection lost while the cart loads is told, and leaves no wait dialog.
        Shop.dropped("product/addCart", () -> {
            Robolectric.buildActivity(Cart.class).setup();
            Shop.failed("Network Issues,please try again");
        });
        final Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        final ListView list = (ListView) cart.findViewById(R.id.list1);
        Shop.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The total is 299 x 2 + 349 x 1 = 598 + 349 = 947, shown with one decimal place.
        assertEquals("Rs.947.0", text(cart, R.id.ruppee));

        // Row 0 is product 2, as the checks that follow show: after it goes, the total drops to
        // 349 and the server cart has no key "2".
        list.getAdapter().getView(0, null, list).findViewById(R.id.txtRemove).performClick();
        Shop.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Rs.349.0", text(cart, R.id.ruppee));
        // cart_count holds the number of distinct products left as a string, here one, not the
        // summed quantity.
        assertEquals("1", cart.getSharedPreferences("MY_PREFS1", 0).getString("cart_count", null));
        assertFalse(Shop.server().carts.get(guest).containsKey("2"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.txtRemove).performClick();
        Shop.await(() -> list.getAdapter().getCount() == 0);
        assertEquals("Rs.0.0", text(cart, R.id.ruppee));
        assertEquals(android.view.View.VISIBLE, cart.findViewById(R.id.nodata_layout).getVisibility());

        cart.findViewById(R.id.checkoutBtn).performClick();
        assertEquals(Checkout_page.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkout() throws Exception {
        String guest = guestWithCart();
        Checkout_page checkout = Robolectric.buildActivity(Checkout_page.class).setup().get();
        MaterialEditText name = (MaterialEditText) checkout.findViewById(R.id.checkout_name);
        MaterialEditText address = (MaterialEditText) checkout.findViewById(R.id.checkout_Address);
        TextView city = (TextView) checkout.findViewById(R.id.checkout_spinner);
        MaterialEditText mobile = (MaterialEditText) checkout.findViewById(R.id.checkout_mobile);
        MaterialEditText email = (MaterialEditText) checkout.findViewById(R.id.checkout_email);
        // Each step is {field, error expected on the next submit, value then typed}. Errors come
        // in form order, so a step passes only once every earlier field holds a good value.
        // "98765" and "asha@" are each refused with the stricter message before the good value
        // goes in, and the expected texts, double space included, must match exactly.
        Object[][] steps = {
                {name, "Fill the  Name", "Asha Nair"},
                {address, "Fill the Address", "12 Main St & Co"},
                {city, "Fill the City", "Coimbatore"},
                {mobile, "Fill the Mobile Number", "98765"},
                {mobile, "Fill the Correct Mobile Number", "9876543210"},
                {email, "Fill the Email Address", "asha@"},
                {email, "Fill the Correct Email Address", "asha@example.com"}};
        for (Object[] step : steps) {
            checkout.findViewById(R.id.checkout_button).performClick();
            assertEquals(step[1], ((TextView) step[0]).getError().toString());
            ((TextView) step[0]).setText((String) step[2]);
        }
        // A connection lost before the answer is told once; the order is not sent again by itself.
        Shop.dropped("product/getCheckoutDetails", () -> {
            checkout.findViewById(R.id.checkout_button).performClick();
            Shop.failed("TimeoutError Issues,please try again");
        });
        // This press is the one that sends the order, and its total of 947 shows the dropped
        // attempt left the cart unchanged.
        checkout.findViewById(R.id.checkout_button).performClick();
        // The dialog counts as the order dialog only once it contains grand_total, which tells it
        // apart from the wait dialog shown while the request runs.
        Shop.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.grand_total) != null);

        Dialog order = ShadowDialog.getLatestDialog();
        // The grand total is the same 598 + 349 = 947, here without decimals. Row 0's rate is 598,
        // for two of product 2 at 299.
        assertEquals("Rs.947", ((TextView) order.findViewById(R.id.grand_total)).getText().toString());
        assertEquals("Asha Nair", ((TextView) order.findViewById(R.id.first_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) order.findViewById(R.id.check_email)).getText().toString());
        assertEquals("9876543210", ((TextView) order.findViewById(R.id.check_mobile)).getText().toString());
        ListView products = (ListView) order.findViewById(R.id.list_order);
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("Rs.598", ((TextView) products.getAdapter().getView(0, null, products).findViewById(R.id.rate)).getText().toString());
        // A placed order empties the server cart, keeps the address's ampersand unchanged and
        // clears the form, so name reads empty.
        assertTrue(Shop.server().carts.get(guest).isEmpty());
        assertEquals("12 Main St & Co", Shop.server().orders.get(Shop.server().orders.size() - 1).get("address"));
        assertEquals("", name.getText().toString());

        order.findViewById(R.id.imgbtnOk).performClick();
        assertFalse(order.isShowing());
        Intent home = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Home_page.class.getName(), home.getComponent().getClassName());

        // With the cart now empty the server refuses, and no order dialog opens.
        name.setText("Asha Nair");
        address.setText("12 Main St");
        city.setText("Coimbatore");
        mobile.setText("9876543210");
        email.setText("asha@example.com");
        // The order count is taken here because the refused press must not store an order.
        int orders = Shop.server().orders.size();
        checkout.findViewById(R.id.checkout_button).performClick();
        // This latest dialog is the wait dialog opened by the press. Once it closes, no order was
        // stored and no newer dialog has replaced it.
        final Dialog wait = ShadowDialog.getLatestDialog();
        Shop.await(() -> !wait.isShowing());
        assertEquals(orders, Shop.server().orders.size());
        assertEquals(wait, ShadowDialog.getLatestDialog());
    }
}
