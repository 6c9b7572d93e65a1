// Stand-in for Google Maps (play-services-maps is served only without MapView.getMap()); no map is drawn.
package com.google.android.gms.maps;

public class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
