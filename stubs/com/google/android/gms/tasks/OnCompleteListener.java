// Stand-in for the tasks library's OnCompleteListener: called once a Task has completed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
