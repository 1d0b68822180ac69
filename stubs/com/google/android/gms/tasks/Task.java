// Stand-in for the tasks library's Task: here every task is already complete when created,
// so listeners run at once on the caller's thread.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    // null for a failed task
    public T getResult() {
        return result;
    }

    // null for a successful task
    public Exception getException() {
        return exception;
    }

    // the task is complete, so the listener runs now
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
