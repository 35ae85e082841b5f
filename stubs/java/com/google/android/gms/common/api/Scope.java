package com.google.android.gms.common.api;

/** Stand-in (Play services): an OAuth scope asked for at sign-in. */
public final class Scope {
    public Scope(String uri) {
    }
}
