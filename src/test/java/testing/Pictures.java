/*
 * Writes one fixed, Base64-coded PNG to a given path for screens that load a picture.
 */
package testing;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/** The picture that tests hand to the app's album and camera screens. */
public final class Pictures {
    private Pictures() {
    }

    /** Writes a 1x1 PNG to file and gives the file back. */
    public static File png(File file) throws IOException {
        // Files.write creates the file or cuts an existing one short; the parent folder must
        // already exist.
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        return file;
    }
}
