package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes bytes through unchanged while recording their line ends for later queries.
 */
public class EolFilteringInputStream extends InputStream {
	private final InputStream source;
	private final EolStyleDetector detector;

	public EolFilteringInputStream(InputStream source) {
		this.source = source;
		detector = new EolStyleDetector();
	}

	/**
	 * Goes through the array read so single bytes are fed too; masking keeps byte values in
	 * 0..255, apart from -1.
	 */
	@Override
	public int read() throws IOException {
		final byte[] b = new byte[1];
		final int count = read(b, 0, b.length);
		return count > 0 ? b[0] & 0xFF : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = source.read(b, off, len);
		if (count > 0) {
			detector.feed(b, off, count);
		}
		return count;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	/**
	 * Query after the last read: querying finishes detection, so later reads fail.
	 */
	public boolean hasAnyEol() {
		return detector.hasAnyEol();
	}

	public boolean hasMixedEols() {
		return detector.hasMixedEols();
	}

	public EolStyle detectEol() {
		return detector.detectEol();
	}
}
