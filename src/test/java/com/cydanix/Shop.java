package com.cydanix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import java.util.function.BooleanSupplier;

import mindmade.cydanix.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;

/** Test helper: the stub server in-process, a fresh guest on Home_page, and waits on the main looper. */
final class Shop {
    private static int guests;

    static ShopServer server() throws Exception {
        return ShopServer.start(8080);
    }

    /** Starts Home_page as the launcher does, for a new guest device, and waits for the first page. */
    static Home_page home(Intent intent) throws Exception {
        server();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + (++guests) + "-" + System.nanoTime());
        return Robolectric.buildActivity(Home_page.class, intent).setup().get();
    }

    static Home_page home() throws Exception {
        Home_page home = home(new Intent(RuntimeEnvironment.getApplication(), Home_page.class));
        final Navigation_Main page = (Navigation_Main) page(home);
        await(() -> page.adapter != null);
        return home;
    }

    static Fragment page(Home_page home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Clicks a drawer row as a user does: the group, or a child of the expanded group. */
    static Fragment drawer(Home_page home, int group, int child) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.nav_list);
        long packed = ExpandableListView.getPackedPositionForGroup(group);
        if (child >= 0) {
            list.expandGroup(group);
            packed = ExpandableListView.getPackedPositionForChild(group, child);
        }
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        return page(home);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
