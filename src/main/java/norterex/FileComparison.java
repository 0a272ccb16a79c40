package norterex;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileComparison implements LineSeparatorSource {
    private static final LogSink LOG = LogManager.getLogSink("sc.io.reader");

    /**
     * Convenience overload that cannot be cancelled: with the no-op flag a CancelledException is
     * not expected, so one is turned into a failed check.
     */
    public static @NotNull FileComparison parse (@NotNull StreamSource p_stream, @NotNull InputReaderFactory p_factory) throws IOException {
        try {
            return parse(p_stream, p_factory, NoOpFlag.instance);
        } catch (CancelledException e) {
            throw new CheckFailedException();
        }
    }

    public static @NotNull FileComparison parse (@NotNull StreamSource p_stream, @NotNull InputReaderFactory p_factory, @NotNull Cancellable p_callback) throws IOException, CancelledException {
        Reader reader = null;
        try {
            // The line-end detecting stream wraps the raw stream before the reader factory does,
            // so the separator comes from the bytes actually read.
            EolDetectingInputStream in = new EolDetectingInputStream(p_stream.openStream());
            reader = p_factory.wrap(in);
            List entries = new ListLineReader().readLines(reader, new CancellationCheckAdapter(p_callback));

            // The separator is known only after all lines are read, and stays null when the stream
            // reported none.
            String lineSeparatorString = in.getEolBytes() != null ? new String(in.getEolBytes()) : null;
            LineSeparator lineSeparator = lineSeparatorString != null ? LineSeparator.fromString(lineSeparatorString) : null;

            return new FileComparison(entries, lineSeparator);
        } catch (ReadCancelledException e) {
            throw new CancelledException();
        } finally {
            // Runs after success, cancellation and failure alike.
            FileUtils.closeQuietly(reader);
        }
    }

    /**
     * Reads the lines of the source; no source gives no lines and no separator.
     */
    public static @NotNull FileComparison load (@Nullable StreamSource p_stream, @NotNull InputReaderFactory p_factory, @NotNull Cancellable p_callback) throws IOException, CancelledException {
        if (p_stream == null) {
            return new FileComparison(new ArrayList(), null);
        }
        return parse(p_stream, p_factory, p_callback);
    }

    private FileComparison(@NotNull List p_entries, LineSeparator p_lineSeparator) {
        super();

        entries = p_entries;
        lineSeparator = p_lineSeparator;
    }

    public LineSeparator getLineSeparator() {
        return lineSeparator;
    }

    public @NotNull List getEntries() {
        return entries;
    }

    /**
     * The lines read, the same as getEntries.
     */
    public @NotNull List getLines() {
        return entries;
    }

    /**
     * The line separator the source uses, or null when it has none.
     */
    public LineSeparator getSource() {
        return lineSeparator;
    }

    private final List entries;

    private final LineSeparator lineSeparator;
}
