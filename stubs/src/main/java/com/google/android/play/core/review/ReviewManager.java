// Stand-in for Play Core 1.x in-app review (com.google.android.play.core.review): both flows succeed; each call is kept in a record a test can read.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReviewManager {

    // "requestReviewFlow", then "launchReviewFlow:" + the Activity's class name
    public static final List<String> record = new CopyOnWriteArrayList<>();

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        record.add("requestReviewFlow");
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        record.add("launchReviewFlow:" + activity.getClass().getName());
        return Tasks.forResult(null);
    }
}
