// Stand-in for Google Play services' LocationServices: the Play services app is not here, so the
// settings client asks the device's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
