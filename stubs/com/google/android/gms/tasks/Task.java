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

    // succeeded
    public boolean o() {
        return exception == null;
    }

    // result (null for a failed task)
    public T k() {
        return result;
    }

    // exception (null for a successful task)
    public Exception j() {
        return exception;
    }

    // adds a completion listener; the task is complete, so it runs now
    public Task<T> c(OnCompleteListener<T> listener) {
        listener.a(this);
        return this;
    }
}
