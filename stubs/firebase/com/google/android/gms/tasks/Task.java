// Stand-in for the Task of Google Play services, which can't be had here: a task that is already
// complete and holds its result.
package com.google.android.gms.tasks;

public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /** Hands the result to the listener at once, since the task is complete. */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
