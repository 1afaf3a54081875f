// Stand-in for the Facebook SDK (login is a plain stand-in here): the CallbackManager, keeping one
// result handler per request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public void unregisterCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) return false;
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
