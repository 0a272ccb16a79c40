package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Narrows the differing hunks by the compare options: line pairs at the start and at the end of a
 * hunk that the normalizer finds equivalent (for example, equal but for whitespace or case) are
 * taken out of it, and a hunk left empty on both sides is dropped.
 */
final class BlockRefiner {
  private BlockRefiner() {
  }

  /**
   * Refines the hunks and slides the result again, so hunks that now touch are merged.
   */
  static List refine(List blocks, TextSequence sequence, HunkSlider slider, TextNormalizer normalizer)
    throws ProgressException {
    List refined = refine(blocks, sequence, normalizer);
    // The list passed to slideAll is the one returned, so the sliding works on it in place.
    slider.slideAll(refined);
    return refined;
  }

  /**
   * Gives new hunks in the same order; the given ones are not changed.
   */
  static List refine(List blocks, TextSequence sequence, TextNormalizer normalizer) {
    List result = new ArrayList(blocks.size());
    for (Iterator it = blocks.iterator(); it.hasNext();) {
      DiffBlock block = (DiffBlock) it.next();
      int start1 = block.getStart1();
      int end1 = block.getEnd1();
      int start2 = block.getStart2();
      int end2 = block.getEnd2();
      // Both sides must still have a line to compare; once either side runs out, trimming stops.
      while (start1 <= end1 && start2 <= end2
             && normalizer.equivalent(sequence.getLineA(start1), sequence.getLineB(start2))) {
        start1++;
        start2++;
      }
      // Trims from the end only after the start, so a line pair is never removed twice.
      while (start1 <= end1 && start2 <= end2
             && normalizer.equivalent(sequence.getLineA(end1), sequence.getLineB(end2))) {
        end1--;
        end2--;
      }
      // A hunk left with one empty side stays, as a plain insertion or deletion.
      if (start1 <= end1 || start2 <= end2) {
        result.add(new DiffBlock(start1, end1, start2, end2));
      }
    }
    return result;
  }
}
