// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// the outcome of a share.
package com.facebook.share;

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
