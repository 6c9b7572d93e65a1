package com.cydanix;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import mindmade.cydanix.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;

/**
 * Test helper: the stub server in-process, a fresh guest on Home_page, waits on the main looper, and
 * the device offline or its requests dropped.
 */
final class Shop {
    private static int guests;

    interface Steps {
        void run() throws Exception;
    }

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
        await(() -> page.listAdapter != null);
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

    /** Runs the steps with the device offline, as the app's connection check sees it. */
    static void offline(Steps steps) throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(network).setDefaultNetworkActive(false);
        try {
            steps.run();
        } finally {
            shadowOf(network).setDefaultNetworkActive(true);
        }
    }

    /** Runs the steps with every request whose URL holds the text cut off before its answer, as on a lost connection. */
    static void dropped(final String url, Steps steps) throws Exception {
        final ServerSocket cut = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    cut.accept().close();
                }
            } catch (IOException closed) {
            }
        }).start();
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.toString().contains(url) ? new Proxy(Proxy.Type.HTTP, cut.getLocalSocketAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(direct);
            cut.close();
        }
    }

    /** Waits for the toast that tells of a failed request, and checks that no wait dialog is left open. */
    static void failed(String toast) throws InterruptedException {
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
