package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Splitting two compared sequences into the common and changed regions that a diff view shows.
 */
class DiffEngineTest {

	/**
	 * Whatever the visitor returns for a region becomes that region's entry in the list that diff
	 * returns.
	 */
	private static final DiffVisitor DESCRIBE = new DiffVisitor() {
		public Object onCommon(int start1, int end1, int start2, int end2) {
			return "=" + start1 + "-" + end1 + "/" + start2 + "-" + end2;
		}

		public Object onChanged(int start1, int end1, int start2, int end2) {
			return "*" + start1 + "-" + end1 + "/" + start2 + "-" + end2;
		}
	};

	@Test
	void reportsCommonAndChangedRegionsWithInclusiveEnds() {
		// Old: a b c d, new: a x c d e; "a", "c" and "d" match.
		boolean[] old = {true, false, true, true};
		boolean[] changed = {true, false, true, true, false};

		// Each flag tells whether that element is matched on the other side.
		List regions = DiffEngine.diff(old, changed, DESCRIBE);

		// The ends are inclusive. A side with no elements has an end one below its start:
		// "*4-3/4-4" means no old element against the new "e".
		assertEquals(Arrays.asList("=0-0/0-0", "*1-1/1-1", "=2-3/2-3", "*4-3/4-4"), regions);
	}

	@Test
	void dropsRegionsTheVisitorIgnores() {
		DiffVisitor changesOnly = new DiffVisitor() {
			public Object onCommon(int start1, int end1, int start2, int end2) {
				return null;
			}

			public Object onChanged(int start1, int end1, int start2, int end2) {
				return start1 + ":" + start2;
			}
		};

		// Regions for which the visitor returns null are left out. Only the two changed regions
		// remain, starting at 0/0 and at 2/3.
		assertEquals(Arrays.asList("0:0", "2:3"),
				DiffEngine.diff(new boolean[] {false, true, false}, new boolean[] {false, false, true, false}, changesOnly));
	}
}
