package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** Stands in for the messaging client: d() gets the installation id, making and saving one when none is kept. */
public final class v_2 {
    public final g4.d_2 e;

    public v_2(g4.d_2 installations) {
        this.e = installations;
    }

    public Task<String> d() {
        File file = e.c.t();
        try {
            if (!file.exists()) {
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            return Tasks.forResult(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException ex) {
            return Tasks.forException(ex);
        }
    }
}
