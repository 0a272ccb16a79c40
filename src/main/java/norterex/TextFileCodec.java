package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text settings in effect for one version of a file: the encoding its content is read and
 * written with, and the line separator it is saved with.
 */
public final class TextFileCodec implements LineSeparatorSource, InputReaderFactory, WriterFactory {
    @Nullable
    private final String encoding;
    @NotNull
    private final LineSeparator lineSeparator;

    /**
     * The codec of a file of the repository: the repository's encoding, or UTF-8 for text that Git
     * writes for logging, and the line separator of the platform. The session's Git executable
     * converts the content before it gets here, so its own settings need not be read.
     */
    @NotNull
    public static TextFileCodec forFile(@NotNull ProjectLocation file, boolean forLogging, @NotNull RemoteSession session) {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (session == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        // Logging text is always read as UTF-8. Other files use the repository's configured
        // encoding, which is passed on as it is.
        String encoding = forLogging ? "UTF-8" : RepositoryGitConfig.open(file.getProjectContext().getRootDirectory(), FS.DETECTED).getEncoding();
        // The platform's separator is used regardless of the file or the repository.
        return new TextFileCodec(encoding, LineSeparator.SYSTEM);
    }

    public TextFileCodec(@Nullable String encoding, @NotNull LineSeparator lineSeparator) {
        this.encoding = encoding;
        this.lineSeparator = lineSeparator;
    }

    /**
     * Null for the system's default encoding.
     */
    @Nullable
    public String getEncoding() {
        return this.encoding;
    }

    @Override
    public LineSeparator getLineSeparator() {
        return this.lineSeparator;
    }

    /**
     * A byte order mark wins over the configured encoding.
     */
    @Override
    @NotNull
    public Reader wrap(@NotNull InputStream input) throws IOException {
        // The charset is resolved each time a reader is made, not at construction, so an unknown
        // encoding name throws here.
        return new EncodingAwareReaderFactory(in -> new InputStreamReader(in, getCharset())).wrap(input);
    }

    @Override
    public Writer createWriter(OutputStream os) throws IOException {
        return new OutputStreamWriter(os, getCharset());
    }

    private Charset getCharset() {
        // Null falls back to the JVM's default charset. An unknown or malformed name makes
        // Charset.forName throw.
        return this.encoding != null ? Charset.forName(this.encoding) : Charset.defaultCharset();
    }
}
