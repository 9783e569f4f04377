// Stand-in for Google Play services' LocationSettingsRequest: the check that takes it only asks
// whether the device's location is on, so it carries nothing.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
