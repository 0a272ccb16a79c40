package org.tmatesoft.hg.internal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * Stand-in for the hg4j library (not served by any registry): runs the installed Mercurial
 * command-line client in a repository and returns what it prints. Every other stand-in class
 * reads the repository through it. The client is the executable the program configured (setExecutable),
 * else the one the HG environment variable names, else "hg" on the PATH; user settings that change its output (aliases, defaults) are switched off by HGPLAIN.
 */
public final class HgProcess {
    private static volatile Supplier<File> configuredExecutable;

    private HgProcess() {
    }

    /**
     * The program hands in where its configured hg executable is read; while that gives null, the
     * HG environment variable or the PATH decides.
     */
    public static void setExecutable(Supplier<File> executable) {
        configuredExecutable = executable;
    }

    /**
     * Runs hg with the arguments in the directory and returns its standard output; a non-zero exit
     * fails with what hg printed on its error stream.
     */
    public static String run(File directory, String... args) {
        Result result = execute(directory, args);
        if (result.exitCode != 0) {
            throw new HgRuntimeException("hg " + String.join(" ", args) + " failed in '" + directory + "': " + result.error.trim());
        }
        return result.output;
    }

    /**
     * Runs hg and tells whether it exited with 0, for questions such as whether a revision exists.
     */
    public static boolean succeeds(File directory, String... args) {
        return execute(directory, args).exitCode == 0;
    }

    private static Result execute(File directory, String... args) {
        List<String> command = new ArrayList<String>();
        Supplier<File> configured = configuredExecutable;
        File configuredFile = configured != null ? configured.get() : null;
        String executable = configuredFile != null ? configuredFile.getPath() : System.getenv("HG");
        command.add(executable != null && executable.length() > 0 ? executable : "hg");
        command.add("--noninteractive");
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command);
        if (directory != null) {
            builder.directory(directory);
        }
        builder.environment().put("HGPLAIN", "1");
        builder.environment().put("HGENCODING", "UTF-8");
        try {
            Process process = builder.start();
            process.getOutputStream().close();
            StreamReader errorReader = new StreamReader(process.getErrorStream());
            errorReader.start();
            String output = readAll(process.getInputStream());
            int exitCode = process.waitFor();
            errorReader.join();
            return new Result(exitCode, output, errorReader.text);
        } catch (IOException e) {
            throw new HgRuntimeException("Cannot run " + command.get(0) + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new HgRuntimeException("Interrupted while running " + command.get(0), e);
        }
    }

    private static String readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n = stream.read(chunk); n >= 0; n = stream.read(chunk)) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static final class Result {
        final int exitCode;
        final String output;
        final String error;

        Result(int exitCode, String output, String error) {
            this.exitCode = exitCode;
            this.output = output;
            this.error = error;
        }
    }

    private static final class StreamReader extends Thread {
        private final InputStream stream;
        String text = "";

        StreamReader(InputStream stream) {
            this.stream = stream;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                text = readAll(stream);
            } catch (IOException e) {
                text = e.getMessage();
            }
        }
    }
}
