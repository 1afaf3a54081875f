// Stand-in for Umeng push's PushAgent (the real SDK ships native code that does not load here):
// register gives this install a device token, kept in the app's preferences; enable and disable
// succeed. Each answer comes on a worker thread, as the SDK's do.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushAgent {
    private static final String PREFS = "umeng_push_stand_in";
    private static PushAgent instance;

    private final SharedPreferences prefs;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private IUmengCallback callback;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback registerCallback) {
        worker.execute(() -> {
            String token = prefs.getString("device_token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_token", token).apply();
            }
            registerCallback.onSuccess(token);
        });
    }

    public void enable(IUmengCallback enableCallback) {
        worker.execute(enableCallback::onSuccess);
    }

    public void disable(IUmengCallback disableCallback) {
        worker.execute(disableCallback::onSuccess);
    }

    public void setCallback(IUmengCallback callback) {
        this.callback = callback;
    }
}
