/*
 * Stand-in for the Facebook share SDK: the result of a share.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
        public Result() {
        }
    }
}
