package io.flutter.plugins.firebase.core;

import kotlin.jvm.functions.Function1;

/** Stand-in for the Flutter core plugin's task callback. */
public final class FlutterFirebaseCorePlugin {
    private FlutterFirebaseCorePlugin() {
    }

    /** Hands the finished task's outcome, its result or else its failure, to the function. */
    public static void e(Function1<Object, ?> function, p3.i_2 task) {
        function.invoke(task.g() ? task.a : task.d());
    }
}
