package com.google.android.gms.common.api;

/** Stand-in (Play services): names a service that a GoogleApiClient is built with. */
public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
