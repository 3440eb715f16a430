package com.google.firebase.messaging;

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

    public p3.i_2 d() {
        File file = e.c.t();
        try {
            if (!file.exists()) {
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            return new p3.i_2(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), null);
        } catch (IOException ex) {
            return new p3.i_2(null, ex);
        }
    }
}
