package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function1;

/** Stand-in for the Flutter core plugin's task callback. */
public final class FlutterFirebaseCorePlugin {
    private FlutterFirebaseCorePlugin() {
    }

    /** Hands the finished task's outcome, its result or else its failure, to the function. */
    public static void e(Function1<Object, ?> function, Task<?> task) {
        function.invoke(task.isSuccessful() ? task.getResult() : task.getException());
    }
}
