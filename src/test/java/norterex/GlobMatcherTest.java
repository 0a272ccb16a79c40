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
		assertTrue(javaFiles.matches2("Main.java"));
		assertTrue(javaFiles.matches2(".java"));
		assertFalse(javaFiles.matches2("Main.javax"));

		GlobMatcher oneChar = new GlobMatcher("fix-?");
		assertTrue(oneChar.matches2("fix-1"));
		assertFalse(oneChar.matches2("fix-12"));
		assertFalse(oneChar.matches2("fix-"));
	}

	@Test
	void aTrailingStarTakesTheRestAndRepeatedStarsCountOnce() {
		GlobMatcher pattern = new GlobMatcher("feature/**x*");
		assertTrue(pattern.matches2("feature/a/x/b"));
		assertTrue(pattern.matches2("feature/x"));
		assertFalse(pattern.matches2("feature/abc"));
		assertTrue(new GlobMatcher("").matches2(""));
		assertFalse(new GlobMatcher("").matches2("a"));
	}
}
