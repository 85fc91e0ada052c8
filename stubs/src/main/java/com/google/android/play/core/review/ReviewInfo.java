// Stand-in for Play Core's in-app review info (not served): the handle a review request answers with.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
