package io.flutter.plugin.common;

import java.util.Arrays;

/** Stand-in for Flutter's method channel on the messenger. */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    /** Calls a method on the Dart side. */
    public void invokeMethod(String method, Object arguments) {
        // Only recorded in a list here; Flutter's channel sends it to Dart.
        messenger.toDart.add(Arrays.asList(name, method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
