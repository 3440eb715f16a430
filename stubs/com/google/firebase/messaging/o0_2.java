package com.google.firebase.messaging;

import android.content.Intent;
import android.os.PowerManager;

import java.util.Map;
import java.util.WeakHashMap;

/** Stands in for the messaging library's wake-lock holder: the wake lock held while an intent is handled. */
public final class o0_2 {
    public static final Map<Intent, PowerManager.WakeLock> a = new WeakHashMap<>();

    private o0_2() {
    }

    /** Releases the wake lock held for the intent, if any. */
    public static void c(Intent intent) {
        PowerManager.WakeLock wakeLock;
        synchronized (a) {
            wakeLock = a.remove(intent);
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
