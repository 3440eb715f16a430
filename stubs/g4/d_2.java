package g4;

import java.io.File;

/** Stands in for the installations client; c keeps the installation id in a file. */
public final class d_2 {
    public final Store c;

    public d_2(File idFile) {
        this.c = new Store(idFile);
    }

    public static final class Store {
        private final File file;

        Store(File file) {
            this.file = file;
        }

        /** The file that keeps the installation id. */
        public File t() {
            return file;
        }
    }
}
