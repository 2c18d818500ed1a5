/*
 * Gives each test its own BackendStub that answers from a new temporary folder filled from a
 * resource folder. The folder stays reachable through dir() so tests can change answers, log()
 * reads the requests.log written there, and stop() waits for the app's AsyncTasks to end before
 * stopping the stub.
 */
package testing;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.backend.BackendStub;

/** Starts the backend stand-in on a copy of the answers in test resource folder backend/FOLDER. */
public final class Backend {
    private final File dir;
    private final BackendStub stub;

    private Backend(File dir) throws IOException {
        this.dir = dir;
        this.stub = BackendStub.start(dir);
    }

    public static Backend start(String folder) throws IOException, URISyntaxException {
        File dir = Files.createTempDirectory("backend").toFile();
        // A null folder gives a stub with an empty answer folder.
        if (folder != null) {
            File src = new File(Backend.class.getClassLoader().getResource("backend/" + folder).toURI());
            for (File f : src.listFiles()) {
                // Only the top-level entries are copied; the new temporary folder is empty, so no
                // name clashes.
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
        }
        return new Backend(dir);
    }

    /** The folder it answers from: a test may take an answer away and put it back. */
    public File dir() {
        return dir;
    }

    /** Everything the app sent so far, as BackendStub logs it. */
    public String log() throws IOException {
        File log = new File(dir, "requests.log");
        // Gives an empty string until the first request has been logged.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Lets the app's tasks end first, so that no answer reaches the next test's main looper. */
    public void stop() {
        try {
            Waits.whileTasksRun();
        } catch (InterruptedException e) {
            // The interrupt flag is set again, and the stub is stopped anyway.
            Thread.currentThread().interrupt();
        }
        stub.stop();
    }
}
