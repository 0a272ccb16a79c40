package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Relocating a Subversion remote: the repository root follows a branch URL that moved.
 */
class SvnUrlTest {

	@Test
	void movesTheRootAlongWithTheBranch() {
		SvnUrl root = SvnUrl.parseEncoded("http://svn.example.org/repo");
		SvnUrl trunk = SvnUrl.parseEncoded("http://svn.example.org/repo/trunk");
		SvnUrl movedTrunk = SvnUrl.parseEncoded("https://code.example.org/svn/repo/trunk");

		assertEquals(SvnUrl.parseEncoded("https://code.example.org/svn/repo"), SvnUrl.relocate(trunk, root, movedTrunk));
	}

	@Test
	void refusesAnotherServerOrABranchThatDoesNotFit() {
		SvnUrl root = SvnUrl.parseEncoded("http://svn.example.org/repo");
		// The branch must lie below the old root, and the moved URL must end with the same path
		// below the root; otherwise relocate answers null.
		assertNull(SvnUrl.relocate(SvnUrl.parseEncoded("http://other.example.org/repo/trunk"), root,
				SvnUrl.parseEncoded("https://code.example.org/svn/repo/trunk")));
		assertNull(SvnUrl.relocate(SvnUrl.parseEncoded("http://svn.example.org/repo/trunk"), root,
				SvnUrl.parseEncoded("https://code.example.org/svn/repo/branches/b1")));
	}
}
