/*
 * Keeps an application Context for two jobs: it passes each Flutter method call, with its result,
 * on to AparelhoCanal.handle, and it implements a1.b_2 by building an i_2 from a configuration's
 * callback and name, with true for both flags.
 */
package com.seldevex.tavola;

import android.content.Context;

import b1.i_2;

import d2.t0_2;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class AparelhoChannelHandler implements MethodChannel.MethodCallHandler, a1.b_2 {
    public final Context context;

    public AparelhoChannelHandler(Context context) {
        this.context = context;
    }

    @Override // a1.b_2
    public a1.c_2 a(a1.a_2 configuration) {
        t0_2 callback = configuration.c;
        if (callback == null) {
            throw new NullPointerException();
        }
        String str = configuration.b;
        // A null or empty name calls a6.b_2.c with the message and returns null instead of an
        // object.
        if (str == null || str.length() == 0) {
            a6.b_2.c("Must set a non-null database name to a configuration that uses the no backup directory.");
            return null;
        }
        return new i_2(this.context, str, callback, true, true);
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        AparelhoCanal.handle(this.context, call, result);
    }
}
