package norterex;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a HybridBuffer from its start, taking the array first and then the temp file. position
 * counts only bytes taken from the array.
 */
class BufferInputStream extends InputStream {
    final HybridBuffer buffer;
    private final boolean closeBuffer;
    private int position;
    private InputStream stream;

    BufferInputStream(HybridBuffer buffer, boolean closeBuffer) {
        this.buffer = buffer;
        this.closeBuffer = closeBuffer;
        this.position = 0;
        this.stream = null;
    }

    public int read() throws IOException {
        byte[] bytes = new byte[1];
        return read(bytes, 0, 1) == -1 ? -1 : (bytes[0] & 0xff);
    }

    public int read(byte[] bytes, int off, int len) throws IOException {
        if (len == 0) return 0;
        int toReadFromMemory = Math.min(len, remainingInMemory());
        int toReadFromFile = len - toReadFromMemory;
        long read = readFromMemory(bytes, off, toReadFromMemory);
        long readFromFile = readData(bytes, off + toReadFromMemory, toReadFromFile);
        // The result is -1 only when nothing came from memory and the file is at its end. Example:
        // 10 bytes from memory and an exhausted file returns 10.
        return readFromFile == -1 ? (read <= 0 ? -1 : (int) read) : (int) (read + readFromFile);
    }

    /**
     * The buffer is disposed only if closeBuffer is set. VcsException is rethrown as IOException
     * to fit the Closeable contract.
     */
    public void close() throws IOException {
        SvnFileUtils.closeQuietly(stream);
        if (closeBuffer) {
            try {
                buffer.dispose();
            } catch (VcsException e) {
                throw new IOException(e.getMessage());
            }
        }
    }

    private int readData(byte[] bytes, int off, int len) throws IOException {
        if (len == 0) return 0;
        return readFromStream(openFileStream(), bytes, off, len);
    }

    private int readFromStream(@NotNull InputStream is, byte[] bytes, int off, int len) throws IOException {
        return is.read(bytes, off, len);
    }

    @NotNull
    private InputStream openFileStream() throws FileNotFoundException  {
        if (stream == null) {
            // The file exists only when length exceeds MEMORY_LIMIT, which is the only case where
            // reading gets this far with data left.
            DebugUtils.checkNotNull(buffer.tempFile);
            stream = new BufferedInputStream(new FileInputStream(buffer.tempFile));
        }
        InputStream result = stream;
        if (result == null) throw new IllegalStateException(); // should never happen
        return result;
    }

    private long readFromMemory(byte[] bytes, int off, int len) {
        System.arraycopy(buffer.memoryBuffer, position, bytes, off, len);
        position += len;
        return len;
    }

    private int remainingInMemory() {
        return memoryLimit() - position;
    }

    private int memoryLimit() {
        // After overflow the array is full, so all MEMORY_LIMIT bytes are read before the file is
        // touched.
        return buffer.isInMemory() ? (int) buffer.length : HybridBuffer.MEMORY_LIMIT;
    }
}
