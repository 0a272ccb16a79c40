package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper around an output stream that suppresses the delegation of the {@link #close()} method.
 */
public final class NonClosingOutputStream extends OutputStream
{
    /**
     * The caller keeps ownership of this stream and is the one to close it.
     */
    private final OutputStream wrapped;

    public NonClosingOutputStream(@NotNull OutputStream wrapped)
    {
        this.wrapped = wrapped;
    }

    @Override
    public void write(int b) throws IOException
    {
        this.wrapped.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException
    {
        this.wrapped.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        this.wrapped.write(b, off, len);
    }

    @Override
    public void flush() throws IOException
    {
        this.wrapped.flush();
    }

    /**
     * Only flushes, so buffered bytes reach the wrapped stream while it stays open for further
     * writes.
     */
    @Override
    public void close() throws IOException
    {
        flush();
    }
}
