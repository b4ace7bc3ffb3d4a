// Stand-in for Play Core 1.x tasks (com.google.android.play.core.tasks): makes completed tasks.
package com.google.android.play.core.tasks;

public final class Tasks {

    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<>(result, null);
    }
}
