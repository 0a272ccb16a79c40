package norterex;

import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;
import org.tmatesoft.svn.core.io.diff.SVNDeltaProcessor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Receives one file at a time from an editor drive, rebuilds its new content in a buffer, checks
 * it against the MD5 checksums it is given and hands the result to the sink. For each file the
 * calls run in order: add or open, then optional property changes and a text delta, then close.
 */
public class AddHandler extends AbstractEditorAdapter {

    private final SvnEditor sink;
    private final GitSvnRepository session;
    private final SvnRemote reader;
    private final boolean useCompression;
    private final boolean verifyDelta;
    private final boolean debugDump;
    private final OperationProgressListener reporter;
    private final Tally fileReporter;
    private boolean added;
    private boolean opened;
    private long revision;
    private InputStream contents;
    private HybridBuffer buffer;
    private String expectedChecksum;
    private boolean skipped;
    private final SVNDeltaProcessor deltaProcessor;
    private String deltaChecksum;
    private String baseChecksum;
    private final boolean checksumOnly;

    public AddHandler(SvnEditor sink, GitSvnRepository session, SvnRemote reader,
                      EditorFactory factory, OperationProgressListener reporter,
                      Tally fileReporter, boolean debugDump, boolean checksumOnly,
                      boolean useCompression, boolean verifyDelta) {
        super();
        this.sink = sink;
        this.session = session;
        this.reader = reader;
        this.reporter = reporter;
        this.fileReporter = fileReporter;
        this.debugDump = debugDump;
        this.checksumOnly = checksumOnly;
        this.useCompression = useCompression;
        this.verifyDelta = verifyDelta;
        this.deltaProcessor = new SVNDeltaProcessor();
        this.deltaChecksum = null;
        this.baseChecksum = null;
    }

    @Override
    public void targetRevision(long targetRevision) {
        this.revision = targetRevision;
    }

    /**
     * With a copy source the base text is the copied file at that revision; otherwise the base is
     * empty. expectedChecksum always holds the MD5 of that base before any delta arrives.
     */
    @Override
    public void addFile(@NotNull String fileName, String copyFromPath, long copyFromRevision) {
        // Cleared so that a base checksum left by an earlier file's delta is not compared against
        // this file's base.
        this.baseChecksum = null;
        this.skipped = false;
        if (hasBaseText(copyFromPath)) {
            copyFromPath = LogHolder.assertNotNull(copyFromPath);
            this.contents = reconstructFile(PathUtil.lastSegment(fileName), copyFromPath, copyFromRevision);
            // opened=true means the copied base is the final content unless a text delta follows;
            // applyTextDelta resets it.
            this.opened = true;
        } else {
            this.contents = emptyStream();
            this.opened = false;
        }
        this.buffer = new HybridBuffer();
        LogHolder.assertNotNull(this.expectedChecksum);
        this.added = true;
        logAdded(fileName, copyFromPath, copyFromRevision, this.expectedChecksum);
        fileReporter.increment();
    }

    @Override
    public void openFile(@NotNull String filePath, long baseRevisionNumber) {
        // When the sink has no delta target, the whole file is skipped: closeFile returns early,
        // and the delta methods assert that they are never reached.
        this.skipped = (sink.getDeltaTarget() == null);
        if (skipped) {
            return;
        }
        // The base is the sink's current content. Its checksum is read from a separate stream
        // before this one is opened.
        this.contents = openDumpStream();
        this.buffer = new HybridBuffer();
        LogHolder.assertNotNull(this.expectedChecksum);
        this.added = false;
        this.opened = false;
        logOpened(filePath, this.expectedChecksum);
        fileReporter.increment();
    }

    @SneakyThrows
    @Override
    public void closeFile(@NotNull String filePath, String expectedChecksum) throws WrappedException {
        if (skipped) {
            return;
        }
        logClosed(filePath, expectedChecksum);
        try {
            // Without a delta the base passes through unchanged; with a delta the processor has
            // already written the result into buffer.
            if (!hasPendingDelta()) {
                SvnFileUtils.copyStream(contents, buffer);
            }
            // Both streams are closed before verification, so the buffer length and content are
            // final.
            SvnFileUtils.closeQuietly(contents);
            SvnFileUtils.closeQuietly(buffer);
            // A mismatch throws here, before anything is reported or written to the sink.
            verifyChecksums(filePath, expectedChecksum);
            LogHolder.getLogger().debug("successfully received '" + filePath + "' with size=" + buffer.getLength());
            finishFile(filePath);
            writeBuffer(buffer);
        } finally {
            // The buffer is released even when the checksum check or the sink write fails.
            buffer.dispose();
        }
    }

    @Override
    public void changeFileProperty(@NotNull String fileName, @NotNull String name, SVNPropertyValue value) {
        logProperty(fileName, name, value);
        LogHolder.assertTrue(!skipped);
    }

    @Override
    public void applyTextDelta(@NotNull String filePath, String baseChecksum) {
        LogHolder.assertTrue(!skipped);
        // deltaChecksum starts as the base checksum and is replaced in textDeltaEnd. Passing true
        // makes the processor compute the MD5 of the result.
        this.baseChecksum = baseChecksum;
        this.deltaChecksum = this.expectedChecksum;
        // The output goes to buffer, wrapped in a hex dump when this path is the debug dump
        // target.
        this.deltaProcessor.applyTextDelta(contents, wrapDumpStream(buffer, filePath, revision), true);
        // Marks the content as delta output, so closeFile skips the plain copy and verifies both
        // checksums.
        this.added = true;
        this.opened = false;
    }

    @Override
    public void textDeltaEnd(@NotNull String filePath) {
        LogHolder.assertTrue(!skipped);
        this.deltaChecksum = this.deltaProcessor.textDeltaEnd();
    }

    @SneakyThrows
    @Override
    public OutputStream textDeltaChunk(@NotNull String filePath, @NotNull SVNDiffWindow diffWindow) {
        LogHolder.assertTrue(!skipped);
        OutputStream stream = this.deltaProcessor.textDeltaChunk(diffWindow);
        // Progress is reported once per diff window, using the buffer length written so far.
        recordFile(filePath);
        return stream;
    }

    @SneakyThrows
    @Override
    public void complete() {
        // Releases any buffer still held when the edit ends.
        if (buffer != null) {
            buffer.dispose();
            buffer = null;
        }
    }

    private void logAdded(@NotNull String fileName, String copyFromPath, long copyFromRev, @NotNull String expectedChecksum) {
        if (!isDumpTarget(fileName)) {
            return;
        }
        LogHolder.getLogger().trace("Added " + fileName + ", checksum-before-change=" + expectedChecksum
                + (copyFromPath != null ? ", copy-from-path=" + copyFromPath + ", copy-from-revision=" + copyFromRev : ""));
    }

    private void logOpened(@NotNull String filePath, @NotNull String expectedChecksum) {
        if (!isDumpTarget(filePath)) {
            return;
        }
        LogHolder.getLogger().trace("Opened " + filePath + ", checksum-before-change=" + expectedChecksum);
    }

    private void logClosed(@NotNull String filePath, String expectedChecksum) {
        if (!isDumpTarget(filePath)) {
            return;
        }
        LogHolder.getLogger().trace("Closed " + filePath + ", expectedChecksum=" + expectedChecksum);
    }

    private void logProperty(@NotNull String fileName, @NotNull String name, SVNPropertyValue value) {
        if (!isDumpTarget(fileName)) {
            return;
        }
        if (!PropertyNames.isLoggable(name)) {
            return;
        }
        if (value == null) {
            LogHolder.getLogger().trace("Property " + name + " is removed from " + fileName + " near r" + revision);
        } else if (value.isString()) {
            LogHolder.getLogger().trace("Property " + name + " is set to \"" + value.getString()
                    + "\" on " + fileName + " near r" + revision);
        } else if (value.isBinary()) {
            LogHolder.getLogger().trace("Property " + name + " is set to some binary value on " + fileName + " near r" + revision);
        }
    }

    @NotNull
    private OutputStream wrapDumpStream(@NotNull OutputStream stream, @NotNull String filePath, long revision) {
        if (!isDumpTarget(filePath)) {
            return stream;
        }
        return new HexDumpOutputStream(stream, filePath, revision, LogHolder.getLogger());
    }

    private boolean isDumpTarget(@NotNull String path) {
        String dumpFile = getDumpFile();
        // Exact string equality, so the property must name the path in the same form the editor
        // uses.
        return dumpFile != null && dumpFile.equals(path);
    }

    /**
     * The property is read on every call, so it can change at run time. A leading slash is
     * dropped, e.g. "/trunk/a.txt" becomes "trunk/a.txt".
     */
    private String getDumpFile() {
        String dumpFile = System.getProperty("svngitkit.debug.dump.file");
        if (dumpFile == null) {
            return null;
        }
        if (dumpFile.startsWith("/")) {
            return PathUtil.stripLeadingSlash(dumpFile);
        }
        return dumpFile;
    }

    private boolean hasBaseText(String copyFromPath) {
        return copyFromPath != null;
    }

    private void verifyChecksums(String filePath, String expectedChecksum) throws WrappedException {
        // With a delta, the close checksum must match the result, and the checksum the delta was
        // built against must match the base. Without one, the close checksum must match the
        // unchanged base.
        if (hasPendingDelta()) {
            checkChecksum(filePath, expectedChecksum, this.deltaChecksum);
            checkChecksum(filePath, this.baseChecksum, this.expectedChecksum);
        } else {
            checkChecksum(filePath, expectedChecksum, this.expectedChecksum);
        }
    }

    private void writeBuffer(@NotNull HybridBuffer buf) {
        final long length = buf.getLength();
        if (buf.isInMemory()) {
            // The int cast relies on an in-memory buffer holding fewer than 2^31 bytes.
            writeBytes(buf.toByteArray(), (int) length);
        } else {
            final InputStream stream = buf.openInputStream(false);
            try {
                writeStream(stream, length);
            } finally {
                SvnFileUtils.closeQuietly(stream);
            }
        }
    }

    private void writeBytes(byte[] bytes, int length) {
        sink.writeDelta(bytes, 0, length);
        // finish follows every write, so the sink is finished exactly once per file.
        sink.finish();
    }

    private void writeStream(InputStream stream, long length) {
        sink.applyStream(stream, length);
        sink.finish();
    }

    private void finishFile(@NotNull String filePath) {
        recordFile(filePath);
        // The final length is added to the tally once per file, after the progress report.
        this.fileReporter.add(buffer.getLength());
    }

    private void recordFile(String filePath) {
        long totalLength = fileReporter.plus(this.buffer.getLength());
        reporter.onEntry(this.revision, filePath, true, LogMessage.receivingDelta, totalLength);
    }

    // True when the content comes from an applied text delta or from an add without copy source.
    private boolean hasPendingDelta() {
        return !this.opened && this.added;
    }

    /**
     * Opens the copy source through a separate tree builder at copyFromRevision. Its properties go
     * to the sink under the new name, and a fresh stream of its content is returned.
     */
    @NotNull
    private InputStream reconstructFile(String filePath, @NotNull String copyFromPath, long copyFromRevision) {

        ChangeTreeBuilder builder = new ChangeTreeBuilder(session, reader, debugDump, checksumOnly, useCompression, verifyDelta, true, EditorFactory.NONE);
        TreeCursor cursor = builder.enterPath(null, -1, PathUtil.dirName(copyFromPath), copyFromRevision);
        // Positions the cursor on the source entry so that getSide returns that entry's side.
        cursor.select(PathUtil.lastSegment(copyFromPath));

        final TreeSide side = cursor.getSide();

        // Now open the content stream
        cursor.select(null);
        // The first stream is consumed and closed to compute the MD5; a second stream is opened
        // for the content.
        readChecksum(cursor.openStream());
        final InputStream oldContents = cursor.openStream();
        // Properties come from the source, but the name is the target's last segment.
        side.setPath(filePath);
        sink.setProperties(side);
        return oldContents;
    }

    private InputStream openDumpStream() {
        readChecksum(sink.openStream());
        return sink.openStream();
    }

    private InputStream emptyStream() {
        readChecksum(SVNFileUtil.DUMMY_IN);
        return SVNFileUtil.DUMMY_IN;
    }

    private void readChecksum(InputStream inputStream) {
        try {
            // The whole stream is consumed, and the finally closes it even if hashing throws.
            this.expectedChecksum = Md5Digest.computeMd5(inputStream, false);
        } finally {
            SvnFileUtils.closeQuietly(inputStream);
        }
    }

    private void checkChecksum(@NotNull String filePath, String expectedChecksum, @NotNull String checksumComputed) throws WrappedException {
        // A null or empty expected checksum disables the check.
        if (expectedChecksum != null && expectedChecksum.length() > 0) {
            if (!expectedChecksum.equals(checksumComputed)) {
                throw new WrappedException("Checksum mismatch in " + filePath + ": expected " + expectedChecksum + " but found " + checksumComputed);
            }
        }
    }

}
