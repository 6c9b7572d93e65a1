/*
 * Checks the main product page of Home_page: first load, paging by scroll, list and grid
 * switching, filter and sort popups, the wheel category pages, search, logout and the rate-the-app
 * link. Helpers read rows as HashMaps keyed by field name. scrollToEnd fakes reaching the bottom
 * through the grid's own scroll listener, and badge reads the cart count off the toolbar icon. Row
 * counts such as 10, 20 and 24 follow from the server's product list.
 */
package com.cydanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import mindmade.cydanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static String name(Object row) {
        // homelist rows are HashMaps from product field to value; the cast is unchecked.
        return ((HashMap<String, String>) row).get("product_name");
    }

    static String shown(Navigation_Main page) {
        return ((TextView) page.listAdapter.getView(0, null, page.homegridview).findViewById(R.id.texthomelist1)).getText().toString();
    }

    static void scrollToEnd(GridView grid) {
        // The listener is read from the grid's mOnScrollListener field, so the page's own paging
        // logic is driven without a real scroll gesture.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
        int total = grid.getAdapter().getCount();
        // Reports the last four rows as visible, then a settled scroll. With 10 rows, the first
        // visible is 6 and 6 + 4 = 10 equals the total, so the end is reached.
        listener.onScroll(grid, total - 4, 4, total);
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static int badge(Home_page home) {
        // Shop.idle runs first, so any pending badge update is drawn before the count is read.
        Shop.idle();
        LayerDrawable icon = (LayerDrawable) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_notifications).getIcon();
        return ((Utils.BadgeDrawable) icon.findDrawableByLayerId(R.id.ic_badge)).count;
    }

    @Test
    public void start() throws Exception {
        Home_page home = Shop.home();
        assertEquals("Detailing Studio", home.getSupportActionBar().getTitle());
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.nav_list);
        assertEquals(7, drawer.getExpandableListAdapter().getGroupCount());
        assertEquals("Help Us", drawer.getExpandableListAdapter().getGroup(5));
        Navigation_Main page = (Navigation_Main) Shop.page(home);
        assertEquals(10, page.listAdapter.getCount());
        assertEquals(Shop.server().products.get(0).get("product_name"), name(page.homelist.get(0)));
        // With no guest prepared, the app makes its own deviceid starting with "device-", and the
        // badge starts at zero.
        assertEquals(0, badge(home));
        assertTrue(home.getSharedPreferences("MY_PREFS1", 0).getString("deviceid", "").startsWith("device-"));
    }

    @Test
    public void browse() throws Exception {
        Home_page home = Shop.home();
        final Navigation_Main all = (Navigation_Main) Shop.page(home);
        // Two scrolls to the end before the next page arrives must fetch it only once, so 10 rows
        // become 20, not 30.
        scrollToEnd(all.homegridview);
        // Stopping at the end again before the page has come asks for it once.
        scrollToEnd(all.homegridview);
        Shop.await(() -> all.listAdapter.getCount() == 20);
        // The third page holds only 4 rows (20 to 24), ending at Drying Towel. A further scroll
        // finds no more data, shows the toast and keeps 24.
        scrollToEnd(all.homegridview);
        Shop.await(() -> all.listAdapter.getCount() == 24);
        assertEquals("Drying Towel", name(all.homelist.get(23)));
        scrollToEnd(all.homegridview);
        Shop.await(() -> "No Data Found in server".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, all.listAdapter.getCount());

        // The list/grid switch keeps every loaded row.
        all.gridbutton.performClick();
        // Switching replaces the adapter type on the same view and keeps all 24 loaded rows.
        assertEquals(24, all.homegridview.getAdapter().getCount());
        assertTrue(all.homegridview.getAdapter() instanceof Home_Grid_Adapter);
        all.listbutton.performClick();
        assertTrue(all.homegridview.getAdapter() instanceof Home_list_Adapter);
        assertEquals(24, all.homegridview.getAdapter().getCount());

        for (View button : new View[]{all.buttonfilter, all.buttonsort}) {
            button.performClick();
            PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.dismiss();
        }

        // Drawer group 2, children 0 and 1, open pages of ten rows each. Every row must be a
        // server product whose category is 2wheeler or 4wheeler respectively.
        for (int child = 0; child < 2; child++) {
            final Navigation_Main wheels = (Navigation_Main) Shop.drawer(home, 2, child);
            Shop.await(() -> wheels.listAdapter != null);
            String category = child == 0 ? "2wheeler" : "4wheeler";
            for (Object row : wheels.homelist) {
                String id = ((HashMap<String, String>) row).get("product_id");
                for (Map<String, String> product : Shop.server().products) {
                    if (product.get("product_id").equals(id)) {
                        assertEquals(category, product.get("category"));
                    }
                }
            }
            assertEquals(10, wheels.listAdapter.getCount());
        }
    }

    @Test
    public void search() throws Exception {
        Home_page home = Shop.home();
        final Navigation_Main page = (Navigation_Main) Shop.page(home);
        page.btnSearch.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_layout).getVisibility());
        EditText search = page.mSearchView;
        // Search ignores case: "chrome" finds Chrome Polish and "VISORS" finds Helmet Visor
        // Cleaner. "q" matches nothing, and after "qq" the empty message shows. Close restores the
        // first ten rows and hides the search bar.
        search.setText("chrome");
        Shop.await(() -> page.listAdapter.getCount() == 1);
        assertEquals("Chrome Polish", shown(page));
        search.setText("VISORS");
        Shop.await(() -> page.listAdapter.getCount() == 1);
        assertEquals("Helmet Visor Cleaner", shown(page));
        search.setText("q");
        Shop.await(() -> page.listAdapter.getCount() == 0);
        search.setText("qq");
        Shop.idle();
        assertEquals(View.VISIBLE, page.emptymsg.getVisibility());
        page.btnClose.performClick();
        Shop.await(() -> page.homegridview.getAdapter().getCount() == 10);
        assertEquals(View.GONE, home.findViewById(R.id.search_layout).getVisibility());
    }

    @Test
    public void logoutAndRateTheApp() throws Exception {
        Home_page home = Shop.home();
        // Logged-in state and a cart_count of 3 are written directly; updateNotificationsBadge is
        // then needed for the badge to show 3.
        home.getSharedPreferences("MY_PREFS1", 0).edit().putString("user_id", "1").putString("Email", "demo@example.com")
                .putString("cart_count", "3").apply();
        home.updateNotificationsBadge();
        assertEquals(3, badge(home));
        // Drawer group 6 with no child logs out. It removes user_id, resets the badge to 0 and
        // returns to the main page.
        Shop.drawer(home, 6, -1);
        assertNull(home.getSharedPreferences("MY_PREFS1", 0).getString("user_id", null));
        assertEquals(0, badge(home));
        assertTrue(Shop.page(home) instanceof Navigation_Main);

        // Drawer group 4 opens the app's store page for package mindmade.cydanix.
        Shop.drawer(home, 4, -1);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=mindmade.cydanix", rate.getDataString());
    }
}
