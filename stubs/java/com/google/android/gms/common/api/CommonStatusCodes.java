package com.google.android.gms.common.api;

/** Stand-in (Play services): the status codes the stand-ins answer with. */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int TARGET_NODE_NOT_CONNECTED = 4000;
}
