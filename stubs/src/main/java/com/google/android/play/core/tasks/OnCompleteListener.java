// Stand-in for Play Core 1.x tasks (com.google.android.play.core.tasks): told when a task completes.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
