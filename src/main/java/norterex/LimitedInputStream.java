package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {
	private final long limit;
	private long count;

	/**
	 * Exactly maxBytesAvailableToRead bytes may be read; one more throws.
	 */
	public LimitedInputStream(InputStream aStream, long maxBytesAvailableToRead) {
		super(aStream);
		limit = maxBytesAvailableToRead;
	}

	@Override
	public int read() throws IOException {
		final int n = super.read();
		if (n != -1) {
			count++;
		}
		// Checked after the read, so the bytes over the limit have already been consumed.
		checkLimit();
		return n;
	}

	@Override
	public int read(byte[] aBuffer, int aOffset, int aLength) throws IOException {
		final int n = super.read(aBuffer, aOffset, aLength);
		if (n != -1) {
			count += n;
		}
		checkLimit();
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		// Skipped bytes count toward the limit but do not trigger the check until the next read.
		final long skipped = super.skip(n);
		count += skipped;
		return skipped;
	}

	private void checkLimit() throws ReadLimitException {
		if (count > limit) {
			throw new ReadLimitException("Tried to read more than " + limit + " bytes - aborting.");
		}
	}
}
