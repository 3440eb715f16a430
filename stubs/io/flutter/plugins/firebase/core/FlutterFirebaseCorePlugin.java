package io.flutter.plugins.firebase.core;

/** Stand-in for the Flutter core plugin's task callback. */
public final class FlutterFirebaseCorePlugin {
    private FlutterFirebaseCorePlugin() {
    }

    /** Hands the finished task's outcome, its result or else its failure, to the function. */
    public static void e(h5.l_2 function, p3.i_2 task) {
        function.b(task.g() ? task.a : task.d());
    }
}
