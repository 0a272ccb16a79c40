package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper for an input stream which figures out the EOLs in the input while reading it. After the input stream
 * has been processed completely, the EOLs contained in the stream can be queried using getEolBytes().
 *
 */
public class EolDetectingInputStream extends FilterInputStream {
	/**
	 * super must come first, so the null check only runs after the wrapper is built.
	 */
	public EolDetectingInputStream(InputStream in) {
		super(in);

		if (in == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
	}

	@Override
	public int read() throws IOException {
		int result = super.read();

		if (result != -1) {
			this.detector.feed((byte) result);
			this.sawNul |= result == 0;
		}

		return result;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// A result of -1 skips the loop, so end of stream feeds nothing.
		int numBytesRead = super.read(b, off, len);

		for (int index = 0; index < numBytesRead; index++) {
			byte next = b[index + off];
			this.detector.feed(next);
			this.sawNul |= next == 0;
		}

		return numBytesRead;
	}

	/**
	 * @return The single kind of line separator found in the input, or null if none or several kinds were found.
	 */
	public byte[] getEolBytes() {
		// Finishing is one-way: any read after this call makes the detector throw.
		finishIfNeeded();

		// Only one kind of separator may have been seen, else null; input with no line break also
		// gives null.
		if (this.detector.getSawCrLf()) {
			if (!this.detector.getSawLf() && !this.detector.getSawCr()) {
				return new byte[]{13, 10};
			}
		} else if (this.detector.getSawLf()) {
			if (!this.detector.getSawCrLf() && !this.detector.getSawCr()) {
				return new byte[]{10};
			}
		} else if (this.detector.getSawCr()) {
			if (!this.detector.getSawLf() && !this.detector.getSawCrLf()) {
				return new byte[]{13};
			}
		}

		return null;
	}

	/**
	 * Like git, content holding a NUL byte counts as binary.
	 */
	public boolean isBinary() {
		return this.sawNul;
	}

	public boolean hasEol() {
		finishIfNeeded();
		return this.detector.getSawLf() || this.detector.getSawCr() || this.detector.getSawCrLf();
	}

	/**
	 * @return The kind of line separator found in the input; a lone CR maps to UNSET, as
	 * SvnEolAttributes maps the CR style, and several kinds or none give UNDEF.
	 */
	public EolStyle detectedEol() {
		byte[] eol = getEolBytes();
		if (eol == null) {
			return EolStyle.UNDEF;
		}
		if (eol.length == 2) {
			return EolStyle.CRLF;
		}
		return eol[0] == 10 ? EolStyle.LF : EolStyle.UNSET;
	}

	private void finishIfNeeded() {
		if (!isDetectionFinished()) {
			finishDetection();
		}
	}

	private boolean isDetectionFinished() {
		return this.detector.isFinished();
	}

	private void finishDetection() {
		this.detector.finish();
	}

	private final EolDetector detector = new EolDetector();
	private boolean sawNul;
}
