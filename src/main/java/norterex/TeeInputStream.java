package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * InputStream-Wrapper, which writes the decorated InputStream's output to a supplied OutputStream
 */
public final class TeeInputStream extends InputStream {
	private final InputStream source;
	private final OutputStream copy;

	public TeeInputStream(@NotNull InputStream aSource, @NotNull OutputStream aCopy) {
		source = aSource;
		copy = aCopy;
	}

	@Override
	public int read() throws IOException {
		// Each byte is written and flushed to copy before being returned to the caller.
		final int ret = source.read();
		if (ret != -1) {
			copy.write(ret);
			copy.flush();
		}
		return ret;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		final int read = source.read(b, off, len);
		if (read >= 1) {
			copy.write(b, off, read);
			copy.flush();
		}

		// From InputStream doc:
		// The number of bytes actually read is, at most, equal to the length of b.
		return read;
	}

	@Override
	public long skip(long n) throws IOException {
		// Skipped bytes bypass copy, so the copy then has gaps.
		return source.skip(n);
	}

	@Override
	public int available() throws IOException {
		return source.available();
	}

	@Override
	public void close() throws IOException {
		// If closing source throws, copy is left open.
		source.close();
		copy.close();
	}

	@Override
	public void mark(int readlimit) {
		// Re-reading after reset() writes those bytes to copy a second time.
		source.mark(readlimit);
	}

	@Override
	public void reset() throws IOException {
		source.reset();
	}

	@Override
	public boolean markSupported() {
		return source.markSupported();
	}
}
