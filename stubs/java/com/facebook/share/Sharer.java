package com.facebook.share;

/** Stand-in (Facebook SDK): what sharing gives back. */
public interface Sharer {
    /** A post that was shared. */
    class Result {
    }
}
