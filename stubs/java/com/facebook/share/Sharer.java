package com.facebook.share;

/** Stand-in (Facebook SDK): what sharing gives back. */
public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
