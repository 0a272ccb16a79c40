package norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The wildcard patterns that filter the file and branch lists.
 */
class GlobMatcherTest {

	@Test
	void matchesStarsAndQuestionMarksOverTheWholeName() {
		GlobMatcher javaFiles = new GlobMatcher("*.java");
		assertTrue(javaFiles.matches("Main.java"));
		// The star also matches nothing, and the pattern must cover the whole name.
		assertTrue(javaFiles.matches(".java"));
		assertFalse(javaFiles.matches("Main.javax"));

		GlobMatcher oneChar = new GlobMatcher("fix-?");
		assertTrue(oneChar.matches("fix-1"));
		assertFalse(oneChar.matches("fix-12"));
		assertFalse(oneChar.matches("fix-"));
	}

	@Test
	void aTrailingStarTakesTheRestAndRepeatedStarsCountOnce() {
		// Two stars act as one, and a star reaches across "/".
		GlobMatcher pattern = new GlobMatcher("feature/**x*");
		assertTrue(pattern.matches("feature/a/x/b"));
		assertTrue(pattern.matches("feature/x"));
		assertFalse(pattern.matches("feature/abc"));
		// An empty pattern matches only the empty name.
		assertTrue(new GlobMatcher("").matches(""));
		assertFalse(new GlobMatcher("").matches("a"));
	}
}
