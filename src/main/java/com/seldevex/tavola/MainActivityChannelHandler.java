/*
 * Sends Flutter method calls to one of three static MainActivity handlers, chosen by an index
 * fixed at construction. Each channel can therefore get its own instance bound to the same
 * activity.
 */
package com.seldevex.tavola;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivityChannelHandler implements MethodChannel.MethodCallHandler {
    public final int index;
    public final MainActivity activity;

    public MainActivityChannelHandler(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // One handler class serves several channels; the index selects the target.
        switch (index) {
            case 0:
                MainActivity.handleAbrir(activity, methodCall, result);
                return;
            case 1:
                MainActivity.handleAtualizador(activity, methodCall, result);
                return;
            // Any index other than 0 or 1, negatives included, goes to handleRetorno.
            default:
                MainActivity.handleRetorno(activity, methodCall, result);
                return;
        }
    }
}
