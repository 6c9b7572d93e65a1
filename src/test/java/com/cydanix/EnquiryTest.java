/*
 * Exercises the three enquiry forms reached from the Home_page drawer: coating enquiry, dealer
 * enquiry and contact us. Every test runs the same sequence through shared helpers. validate
 * presses submit with one bad value per step and checks the field's error. offline submits with
 * the network off and expects a toast while the typed text stays. A real submit is then matched
 * against the newest entry in the server's enquiries list, and cleared waits for the form to
 * empty. The contact test also checks the social link intents and the map marker.
 */
package com.cydanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.List;
import java.util.Map;

import mindmade.cydanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    /** Presses submit with each bad value in turn and checks the error it gives, then fills the good value. */
    static void validate(View form, int submit, Object[][] steps) {
        // Each step is {view id, bad value, expected error, good value}. Steps run in order and
        // each leaves its good value typed, so a later step reaches its own field only because
        // every earlier field now passes.
        for (Object[] step : steps) {
            TextView field = (TextView) form.findViewById((Integer) step[0]);
            field.setText((String) step[1]);
            form.findViewById(submit).performClick();
            // String.valueOf turns a missing error into the text "null", which lets a step assert
            // that its field raised no error at all.
            assertEquals(step[2], String.valueOf(field.getError()));
            field.setText((String) step[3]);
        }
    }

    /** Submits while offline: nothing is sent, and the field keeps what was typed. */
    static void offline(final View form, final int submit, int field) throws Exception {
        TextView text = (TextView) form.findViewById(field);
        String typed = text.getText().toString();
        // The text is read before the click, so the assertion below shows that the offline attempt
        // left the field as typed.
        Shop.offline(() -> form.findViewById(submit).performClick());
        assertEquals("Network Issues.", ShadowToast.getTextOfLatestToast());
        assertEquals(typed, text.getText().toString());
    }

    /** Waits for the form to clear once the server has answered. */
    static void cleared(View form, int field) throws InterruptedException {
        final TextView text = (TextView) form.findViewById(field);
        // Waits instead of checking once, because the form is cleared only after the server's
        // answer arrives.
        Shop.await(() -> text.getText().length() == 0);
    }

    /**
     * before is the list size read before submitting. Waiting until the list grows past it means
     * the newest entry is the one this submit produced.
     */
    static Map<String, String> lastEnquiry(int before) throws Exception {
        List<Map<String, String>> enquiries = Shop.server().enquiries;
        Shop.await(() -> enquiries.size() > before);
        return enquiries.get(enquiries.size() - 1);
    }

    @Test
    public void coatingEnquiry() throws Exception {
        Home_page home = Shop.home();
        // Children 0 to 3 of drawer group 1 each open a coating form headed, in order, Teflon,
        // ceramic, wax and other.
        for (int child = 0; child < 4; child++) {
            View form = Shop.drawer(home, 1, child).getView();
            int[] names = {R.string.Teflon, R.string.ceramic, R.string.wax, R.string.other};
            assertEquals(home.getString(names[child]), ((TextView) form.findViewById(R.id.coating_text)).getText().toString());
        }
        // Child 1 is the ceramic form, so the server records it with cat "Ceramic Coating".
        View form = Shop.drawer(home, 1, 1).getView();
        // Traced: "" gives Name Required, and "Abc" (3 characters) gives the four-character
        // message. The 8-digit mobile "98765432" is refused until ten digits are typed. The
        // trailing spaces in the mobile messages are part of the expected text.
        validate(form, R.id.submit_met, new Object[][]{
                {R.id.name_met, "", "Name Required", "Abc"},
                {R.id.name_met, "Abc", "Enter atleast 4 characters", "Arun Kumar"},
                {R.id._mail_met, "", "Email Required", "arun@example"},
                {R.id._mail_met, "arun@example", "Enter Correct Email", "arun@example.com"},
                {R.id.mob_num__met, "", "Mobile Number Required ", "98765432"},
                {R.id.mob_num__met, "98765432", "Enter Correct Mobile Number ", "9876543210"}});
        int before = Shop.server().enquiries.size();
        ((TextView) form.findViewById(R.id.description__met)).setText("Full body & glass");
        offline(form, R.id.submit_met, R.id.description__met);
        form.findViewById(R.id.submit_met).performClick();
        Map<String, String> enquiry = lastEnquiry(before);
        // The server record also keeps the description's ampersand unchanged.
        assertEquals("enquriy", enquiry.get("kind"));
        assertEquals("Ceramic Coating", enquiry.get("cat"));
        assertEquals("Full body & glass", enquiry.get("descrip"));
        cleared(form, R.id.name_met);
    }

    @Test
    public void dealerEnquiry() throws Exception {
        Home_page home = Shop.home();
        View form = Shop.drawer(home, 5, 0).getView();
        // The address step expects "null" because "Salem" passes the address check. That submit
        // then stops at the empty category spinner, which raises the toast checked next.
        validate(form, R.id.dealer_submit, new Object[][]{
                {R.id.dealer_name, "", "Name Required", "Ravi"},
                {R.id.dealer_company_name, "Co", "Enter atleast 4 characters", "Ravi Motors"},
                {R.id.dealer_company_address, "Salem", "null", "12 Salem Road"}});
        // Without a category the address passed and the spinner refuses.
        assertEquals("Please Select category", ShadowToast.getTextOfLatestToast());
        MaterialSpinner spinner = (MaterialSpinner) form.findViewById(R.id.dealer_spinner);
        spinner.expand();
        // Position 2 of the spinner list is "Three", which the server later records under cexpr.
        spinner.getListView().performItemClick(null, 2, 0);
        assertEquals("Three", spinner.getText().toString());
        validate(form, R.id.dealer_submit, new Object[][]{
                {R.id.dealer_mail, "ravi.example.com", "Enter Correct Email", "ravi@example.com"},
                {R.id.dealer_mobile, "", "Mobile Number Required", "9876543210"}});
        int before = Shop.server().enquiries.size();
        offline(form, R.id.dealer_submit, R.id.dealer_company_name);
        form.findViewById(R.id.dealer_submit).performClick();
        Map<String, String> enquiry = lastEnquiry(before);
        assertEquals("Dealer_enquriy", enquiry.get("kind"));
        assertEquals("Three", enquiry.get("cexpr"));
        assertEquals("Ravi Motors", enquiry.get("cname"));
        cleared(form, R.id.dealer_mobile);
        // A successful send resets the spinner to its prompt text as well as clearing the text
        // fields.
        assertEquals("Select category", spinner.getText().toString());
    }

    @Test
    public void contactUs() throws Exception {
        Home_page home = Shop.home();
        Navigation_Slide5 contact = (Navigation_Slide5) Shop.drawer(home, 5, 1);
        View form = contact.getView();
        validate(form, R.id.contact_button, new Object[][]{
                {R.id.contact_name, "Meh", "Enter atleast 4 characters", "Meera"},
                {R.id.contact_email, "", "Email Required", "meera@example.com"},
                {R.id.contact_subject, "", "Subject Required", "Booking"},
                {R.id.contact_minds, "", "Description Required", "Saturday slot?"}});
        int before = Shop.server().enquiries.size();
        offline(form, R.id.contact_button, R.id.contact_minds);
        form.findViewById(R.id.contact_button).performClick();
        Map<String, String> message = lastEnquiry(before);
        assertEquals("contact", message.get("kind"));
        assertEquals("Saturday slot?", message.get("descrip"));
        cleared(form, R.id.contact_subject);

        // The studio's links, written into MY_PREFS1 at start, open in a viewer.
        SharedPreferences settings = home.getSharedPreferences("MY_PREFS1", 0);
        // Each button must start an ACTION_VIEW intent whose data equals the link stored under the
        // matching key, fb_link or gplus_link.
        int[] buttons = {R.id.contact_button2, R.id.contact_button4};
        String[] keys = {"fb_link", "gplus_link"};
        for (int i = 0; i < 2; i++) {
            form.findViewById(buttons[i]).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(settings.getString(keys[i], null), view.getDataString());
        }

        // The map's first marker is the studio with its info window open, and the camera is
        // centred on it. Latitude is checked on the marker and longitude on the camera target.
        Marker marker = contact.googleMap.markers.get(0);
        assertEquals("DETAILING STUDIO", marker.getTitle());
        assertTrue(marker.isInfoWindowShown());
        assertEquals(11.040081, marker.getPosition().latitude, 1e-9);
        assertEquals(76.930507, contact.googleMap.getCameraPosition().target.longitude, 1e-9);
    }
}
