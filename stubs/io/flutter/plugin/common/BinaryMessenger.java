package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's messenger between the app and Dart: one handler per channel name. The Dart side
 * (the start, tests) sends calls through send(); the calls the app makes to Dart are kept in toDart.
 */
public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Each call the app made to Dart: channel, method, arguments. */
    public final List<List<Object>> toDart = new ArrayList<>();

    /**
     * Sends a call from Dart and returns the reply: [success, result], [error, code, message, details],
     * [notImplemented], or null while the handler has not answered.
     */
    public List<Object> send(String channel, MethodCall call) {
        List<Object>[] reply = new List[1];
        // A channel with no handler throws NullPointerException here, while Flutter answers it
        // with an empty reply.
        handlers.get(channel).onMethodCall(call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = Arrays.asList("success", result);
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = Arrays.asList("error", code, message, details);
            }

            @Override
            public void notImplemented() {
                reply[0] = Arrays.asList("notImplemented");
            }
        });
        return reply[0];
    }
}
