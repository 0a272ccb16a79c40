package norterex;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * The first MEMORY_LIMIT (1 MiB) bytes live in the array, and later bytes go to a temp file made
 * on the first overflow. The array part is never copied into the file, so readers must join both.
 */
public class HybridBuffer extends OutputStream {
    static final int MEMORY_LIMIT = 1024 * 1024;
    byte[] memoryBuffer;
    long length;
    File tempFile;
    private OutputStream fileStream;

    public HybridBuffer() {
        memoryBuffer = new byte[MEMORY_LIMIT];
        length = 0;
        tempFile = null;
        fileStream = null;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte)(b & 0xFF)}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        if (len == 0) return;
        // With 1,048,000 bytes stored and len 1,000, 576 bytes go to memory and 424 to the file.
        int toWriteInMemory = Math.min(remainingMemory(), len);
        int toWriteInFile = len - toWriteInMemory;
        writeToMemory(bytes, off, toWriteInMemory);
        writeOverflow(bytes, off + toWriteInMemory, toWriteInFile);
    }

    public void close() {
        // Only the file stream is closed; the array stays readable until dispose.
        SvnFileUtils.closeQuietly(fileStream); // do not close memory buffers
        fileStream = null;
    }

    @NotNull
    public byte[] toByteArray() {
        // This is the whole backing array of MEMORY_LIMIT bytes, and only the first getLength()
        // bytes are data.
        DebugUtils.checkState(isInMemory(), "This method should be only called if all the data is in the memory");
        checkNotDisposed();
        byte[] bytes = memoryBuffer;
        if (bytes == null) throw new IllegalStateException(); //should never happen, assured by checkNotDisposed
        return bytes;
    }

    public long getLength() {
        return length;
    }

    public boolean isInMemory() {
        // Exactly MEMORY_LIMIT bytes still counts as in memory; the file exists only past that.
        return length <= MEMORY_LIMIT;
    }

    @NotNull
    public InputStream openInputStream(boolean deleteOnClose) {
        checkNotDisposed();
        InputStream inputStream = isInMemory()
                ? new ByteArrayInputStream(memoryBuffer, 0, (int) length)
                : new BufferInputStream(this, deleteOnClose);
        if (inputStream == null) throw new IllegalStateException(); //should never happen
        return inputStream;
    }

    /**
     * Afterwards toByteArray and openInputStream throw VcsException, and the temp file is gone.
     */
    public void dispose() throws VcsException {
        releaseMemory();
        closeStream();
        deleteTempFile();
    }

    private void writeOverflow(byte[] bytes, int off, int len) throws IOException {
        if (len == 0) return;
        writeChunk(getFileStream(), bytes, off, len);
    }

    private void writeChunk(@NotNull OutputStream os, byte[] bytes, int off, int len) throws IOException {
        os.write(bytes, off, len);
        length += len;
    }

    @NotNull
    private OutputStream getFileStream() throws IOException {
        if (fileStream == null) {
            File tempFile = getTempFile();
            // Buffered bytes reach the file only when this stream is closed, so close before
            // reading the file back.
            fileStream = new BufferedOutputStream(new FileOutputStream(tempFile));
        }
        OutputStream result = fileStream;
        if (result == null) throw new IllegalStateException(); // should never happen
        return result;
    }

    @NotNull
    private File getTempFile() throws IOException {
        if (tempFile == null) tempFile = createTempFile();
        File res = tempFile;
        if (res == null) throw new IllegalStateException(); //should never happen
        return res;
    }

    @NotNull
    private File createTempFile() throws IOException {
        File file;
        try {
            file = SvnFileUtils.createTempFile();
        } catch (VcsException e) {
            throw new IOException("Unable to a create temp file: " + e.getMessage());
        }
        if (file == null) throw new IllegalStateException(); //should never happen
        return file;
    }

    private int remainingMemory() {
        // Clamped at zero so the int cast never goes negative once the file holds data.
        return length < MEMORY_LIMIT ? (int) (MEMORY_LIMIT - length) : 0;
    }

    private void writeToMemory(byte[] bytes, int off, int len) {
        if (len == 0) return;
        System.arraycopy(bytes, off, memoryBuffer, (int) length, len);
        length += len;
    }

    private void closeStream() {
        close();
    }

    private void deleteTempFile() {
        if (tempFile != null) {
            SvnFileUtils.deleteFile(tempFile);
            tempFile = null;
        }
    }

    @SneakyThrows
    private void checkNotDisposed() {
        if (isDisposed()) throw new VcsException("Buffer is already disposed, the data is not available anymore");
    }

    private boolean isDisposed() {
        return memoryBuffer == null;
    }

    private void releaseMemory() {
        memoryBuffer = null;
    }
}
