package com.google.android.gms.common.api;

/** Stand-in (Play services): an OAuth scope asked for at sign-in. */
public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }
}
