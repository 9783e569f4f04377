// Stand-in for Google Play services' LocationRequest: the Play services app is not here; a default
// request only stands for "a location is wanted".
package com.google.android.gms.location;

public class LocationRequest {

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
