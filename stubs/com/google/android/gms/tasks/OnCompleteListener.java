// Stand-in for Google Play services tasks (sign-in is a stand-in here): the completion listener.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
