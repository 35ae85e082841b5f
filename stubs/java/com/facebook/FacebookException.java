package com.facebook;

/** Stand-in (Facebook SDK): a failed Facebook call. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
