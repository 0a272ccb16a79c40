package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps an input stream so that it's not closed (doesn't do anything on close).
 */
public final class NonClosingInputStream extends InputStream
{
    /**
     * The caller keeps ownership of this stream; this wrapper only forwards reads and never closes
     * it.
     */
    private final InputStream wrapped;

    public NonClosingInputStream(@NotNull InputStream wrapped)
    {
        this.wrapped = wrapped;
    }

    @Override
    public int read() throws IOException
    {
        return wrapped.read();
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        return wrapped.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        return wrapped.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException
    {
        return wrapped.skip(n);
    }

    @Override
    public int available() throws IOException
    {
        return wrapped.available();
    }

    /**
     * Closing is swallowed so the wrapped stream stays open for the caller; no exception is thrown
     * and reads still pass through afterwards.
     */
    @Override
    public void close()
    {
        // Don't pass through.
    }

    @Override
    public synchronized void mark(int readlimit)
    {
        wrapped.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException
    {
        wrapped.reset();
    }

    @Override
    public boolean markSupported()
    {
        return wrapped.markSupported();
    }
}
