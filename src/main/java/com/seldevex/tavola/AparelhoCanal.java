/*
 * Answers the Dart side's device questions over a Flutter method channel. registrar binds an
 * AparelhoChannelHandler built from the context to the engine's binary messenger under CANAL.
 * handle answers only the method info, with the device model, SDK level, version name and version
 * code. Any other method gets notImplemented.
 */
package com.seldevex.tavola;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/** The device channel: facts about the device and the installed app. */
public final class AparelhoCanal {
    public static final AparelhoCanal INSTANCE = new AparelhoCanal();
    public static final String CANAL = "tavola.redonda/aparelho";

    private AparelhoCanal() {
    }

    public final void registrar(FlutterEngine flutterEngine, Context context) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CANAL)
                .setMethodCallHandler(new AparelhoChannelHandler(context));
    }

    public static void handle(Context context, MethodCall call, MethodChannel.Result result) {
        if (!"info".equals(call.method)) {
            result.notImplemented();
            return;
        }
        PackageInfo info;
        try {
            // Flags 0 asks for no extra package data, since only versionName and versionCode are
            // read. A missing own package is rethrown unchecked rather than sent to Dart as an
            // error reply.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // LinkedHashMap keeps insertion order, so the map prints as modelo, android, versao,
        // build, and MainActivityTest compares exactly that string.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("modelo", Build.MODEL);
        map.put("android", Build.VERSION.SDK_INT);
        map.put("versao", info.versionName);
        map.put("build", info.versionCode);
        result.success(map);
    }
}
