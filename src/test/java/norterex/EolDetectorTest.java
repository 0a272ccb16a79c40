package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Detecting the line separators of a file, which decides how its line endings are kept.
 */
class EolDetectorTest {

	/**
	 * Feeds the text one byte at a time. finish() is needed before the results are read, because a
	 * trailing "\r" can count as CR only once no "\n" can follow.
	 */
	private static boolean[] detect(String text) {
		EolDetector detector = new EolDetector();
		for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
			detector.feed(b);
		}
		detector.finish();
		return new boolean[] {detector.getSawLf(), detector.getSawCr(), detector.getSawCrLf()};
	}

	@Test
	void tellsLfCrAndCrLfApart() {
		assertArrayEquals(new boolean[] {true, false, false}, detect("a\nb\n"));
		assertArrayEquals(new boolean[] {false, false, true}, detect("a\r\nb\r\n"));
		assertArrayEquals(new boolean[] {false, true, false}, detect("a\rb"));
		// In "a\r\r\nb\r", the lone "\r" and the final "\r" are CR, and "\r\n" is CRLF.
		assertArrayEquals(new boolean[] {false, true, true}, detect("a\r\r\nb\r"));
		assertArrayEquals(new boolean[] {false, false, false}, detect("no separator"));
	}

	@Test
	void refusesInputAfterFinish() {
		EolDetector detector = new EolDetector();
		detector.finish();
		// After finish(), feed rejects every further byte.
		assertThrows(CheckFailedException.class, () -> detector.feed((byte) 'a'));
	}
}
