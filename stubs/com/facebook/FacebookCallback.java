// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// hears the end of a login or a share.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
