// Stand-in for Google Maps (play-services-maps is served only without MapView.getMap()); no map is drawn.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
