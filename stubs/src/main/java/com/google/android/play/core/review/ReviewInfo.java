// Stand-in for Play Core 1.x in-app review (com.google.android.play.core.review): the ticket requestReviewFlow hands out.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
