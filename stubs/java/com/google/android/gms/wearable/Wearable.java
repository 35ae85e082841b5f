package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/** Stand-in (Play services wearable): the entry points of the data layer. */
public class Wearable {
    public static final Api<Void> API = new Api<>("Wearable.API");
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
