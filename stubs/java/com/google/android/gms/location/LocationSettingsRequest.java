package com.google.android.gms.location;

/** Stand-in (Play services): the location requests whose settings are checked. */
public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        /**
         * The built request keeps none of the added requests or flags, unlike the real builder's.
         */
        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
