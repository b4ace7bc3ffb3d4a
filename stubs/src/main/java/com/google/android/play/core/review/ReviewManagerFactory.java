// Stand-in for Play Core 1.x in-app review (com.google.android.play.core.review): makes the ReviewManager.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
