// Stand-in for the OnSuccessListener of Google Play services, which can't be had here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
