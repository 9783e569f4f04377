// Stand-in for Google Mobile Ads' AdRequest: there is no ad network here, so a request carries
// nothing; the test device ids it is built with have no network to go to.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
