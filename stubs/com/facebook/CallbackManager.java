// Stand-in for the Facebook SDK (whose dependencies no registry here serves, and whose start calls home):
// routes the activity result of a login or a share to the callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /**
     * Turns a screen's result into the callback: a canceled result is a cancel, one with an
     * "error" an error, and any other the result that the screen's extras make.
     */
    public abstract static class ResultHandler<RESULT> {
        private final FacebookCallback<RESULT> callback;

        protected ResultHandler(FacebookCallback<RESULT> callback) {
            this.callback = callback;
        }

        protected abstract RESULT resultOf(Intent data);

        void onActivityResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(resultOf(data));
            }
        }
    }

    private final Map<Integer, ResultHandler<?>> handlers = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, ResultHandler<?> handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler<?> handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
