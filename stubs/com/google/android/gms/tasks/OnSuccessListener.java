// Stand-in for Google Play services (not served by any registry here): hears a task succeed.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
