package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * OutputStream-Wrapper, which writes everything written to the decorated OutputStream to a
 * supplied copy as well.
 */
public final class TeeOutputStream extends OutputStream {
	private final OutputStream target;
	private final OutputStream copy;

	public TeeOutputStream(@NotNull OutputStream aTarget, @NotNull OutputStream aCopy) {
		target = aTarget;
		copy = aCopy;
	}

	@Override
	public void write(int b) throws IOException {
		// The target is written first; if that write throws, the copy does not get these bytes.
		target.write(b);
		copy.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		target.write(b, off, len);
		copy.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		target.flush();
		copy.flush();
	}

	@Override
	public void close() throws IOException {
		// The finally block closes the copy even when closing the target throws; an exception from
		// the copy then replaces the target's exception.
		try {
			target.close();
		}
		finally {
			copy.close();
		}
	}
}
