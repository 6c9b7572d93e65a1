// Stand-in for Google Maps (play-services-maps is served only without MapView.getMap()); no map is drawn.
package com.google.android.gms.maps;

public class GoogleMapOptions {
    public GoogleMapOptions liteMode(boolean enabled) {
        return this;
    }
}
