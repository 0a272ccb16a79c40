package norterex;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class IpcLineReader reads lines and numbers from an InputStream.
 */
public final class IpcLineReader {

	/**
	 * Extracts a line of text from an InputStream.
	 *
	 * @param in the data source to read from
	 * @return the extracted text line, without the terminating linefeed char
	 * @precondition in != null
	 * @postcondition RESULT != null
	 * @postcondition !RESULT.contains("\n")
	 * @throws java.io.IOException on read errors or a premature end of stream
	 */
	public static String readLine(InputStream in)
			throws IOException {
		if (in == null) {
			throw new IllegalArgumentException();
		}

		// Each byte becomes one char, so bytes 0x80 to 0xFF map to U+0080 to U+00FF. This matches
		// IpcStreams.writeLine, which sends one byte per character.
		StringBuilder out = new StringBuilder();

		// Reads byte by byte so nothing beyond the newline is consumed from the stream.
		for (;;) {
			/* read one character. */
			int ch = in.read();
			// A stream ending before a newline is an error, even when some text has already been
			// read.
			if (ch < 0) {
				/* end of stream. */
				throw new EOFException("Unexpected end of stream");
			}
			// Only a line feed ends the line, so a preceding carriage return stays in the result.
			if (ch == '\n') {
				return out.toString();
			}

			/* add the character to the line. */
			out.append((char) ch);
		}
	}


	/**
	 * Reads a line and parses it as an integer value.
	 *
	 * @param input the input stream to read from
	 * @return the integer read from the stream
	 * @precondition input != null
	 * @throws java.io.IOException on read errors or an invalid number
	 */
	public static int readInt(InputStream input)
			throws IOException {
		if (input == null) {
			throw new IllegalArgumentException();
		}

		// Exactly one line is consumed, even when the number on it turns out invalid. An empty
		// line fails to parse as well.
		String line = readLine(input);
		try {
			// A line with a trailing carriage return or spaces fails here, for example "42\r".
			return Integer.parseInt(line);
		} catch (NumberFormatException exception) {
			// Number errors are reported as IOException so callers handle a single exception type.
			throw new IOException("invalid int " + line, exception);
		}
	}


	/**
	 * Reads a line and parses it as a long integer value.
	 *
	 * @param input the input stream to read from
	 * @return the long integer read from the stream
	 * @precondition input != null
	 * @throws java.io.IOException on read errors or an invalid number
	 */
	public static long readLong(InputStream input)
			throws IOException {
		if (input == null) {
			throw new IllegalArgumentException();
		}

		String line = readLine(input);
		try {
			// The rules are the same as in readInt: "-7" parses, while "7 " and an empty line
			// fail.
			return Long.parseLong(line);
		} catch (NumberFormatException exception) {
			throw new IOException("invalid long " + line, exception);
		}
	}
}
