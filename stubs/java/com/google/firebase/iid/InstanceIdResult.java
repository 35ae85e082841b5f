package com.google.firebase.iid;

/** Stand-in (Firebase instance id): this install's id and push token. */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
