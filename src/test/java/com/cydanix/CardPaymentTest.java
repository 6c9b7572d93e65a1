/*
 * Drives CardPayment with an amount of 947 and a transaction id. It checks the shown amount, the
 * issuer icon that depends on the first digits, and the hidden expiry and CVV fields for the
 * 504437 prefix. It also checks that an invalid number is refused. With a valid card,
 * PaymentsActivity must start with PayuConfig post data holding the card number and amount, then
 * show it in a WebView.
 */
package com.cydanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydanix.paymentgateway.CardPayment;
import com.cydanix.paymentgateway.PaymentsActivity;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;

import mindmade.cydanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the real activity with its layout and text listeners on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /**
     * setText fires the field's text watchers just as typing would.
     */
    static void type(CardPayment pay, int id, String text) {
        ((EditText) pay.findViewById(id)).setText(text);
    }

    static Object issuerIcon(CardPayment pay) {
        // Compound drawables come in left, top, right, bottom order, so index 2 is the icon at the
        // right end of the field.
        return ((TextView) pay.findViewById(R.id.edit_text_card_number)).getCompoundDrawables()[2];
    }

    @Test
    public void cardPayment() {
        PaymentParams params = new PaymentParams();
        params.setAmount("947");
        params.setTxnId("TXN1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardPayment.class).putExtra("payment_params", params);
        CardPayment pay = Robolectric.buildActivity(CardPayment.class, intent).setup().get();
        assertEquals("amount: 947", ((TextView) pay.findViewById(R.id.text_view_amount)).getText().toString());

        type(pay, R.id.edit_text_card_number, "41111");
        // Five digits show no issuer icon; the sixth digit brings it.
        assertNull(issuerIcon(pay));
        type(pay, R.id.edit_text_card_number, "411111");
        assertNotNull(issuerIcon(pay));
        type(pay, R.id.edit_text_card_number, "");
        // With this prefix the icon shows while expiry month and CVV are hidden.
        type(pay, R.id.edit_text_card_number, "504437");
        assertNotNull(issuerIcon(pay));
        assertEquals(View.GONE, pay.findViewById(R.id.edit_text_expiry_month).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.edit_text_card_cvv).getVisibility());
        type(pay, R.id.edit_text_card_number, "");
        type(pay, R.id.edit_text_card_number, "4111111111111112");
        // A number starting with 4 brings the CVV field back.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.edit_text_card_cvv).getVisibility());

        type(pay, R.id.edit_text_name_on_card, "Asha Nair");
        type(pay, R.id.edit_text_expiry_month, "12");
        type(pay, R.id.edit_text_expiry_year, "2030");
        type(pay, R.id.edit_text_card_cvv, "123");
        pay.findViewById(R.id.button_card_make_payment).performClick();
        // 4111111111111112 differs from the accepted number only in its last digit, which breaks
        // its Luhn check digit; the card is refused before anything starts.
        assertEquals("Invalid card number", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Success"));
        assertNull(shadowOf(pay).getNextStartedActivity());

        type(pay, R.id.edit_text_card_number, "4111111111111111");
        pay.findViewById(R.id.button_card_make_payment).performClick();
        // The valid card starts exactly this one activity.
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), started.getComponent().getClassName());
        PayuConfig config = started.getParcelableExtra("payuConfig");
        // The post data holds key=value pairs, the card number and the amount among them.
        assertTrue(config.getData().contains("ccnum=4111111111111111"));
        assertTrue(config.getData().contains("amount=947"));

        // Built from the very intent CardPayment started, so the same PayuConfig reaches the
        // page's WebView.
        PaymentsActivity payment = Robolectric.buildActivity(PaymentsActivity.class, started).setup().get();
        // PaymentsActivity's content view is the WebView itself, so it is the first child of the
        // content frame.
        assertTrue(((android.view.ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
    }
}
