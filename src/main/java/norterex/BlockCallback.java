package norterex;

import java.util.List;
import java.util.Map;

/**
 * Blocks arrive first, then the matched groups with their per-line diffs, only if the text did not
 * change in between.
 */
public interface BlockCallback {
  void onBlocksChanged(
    List<SequenceSpan> blocks,
    CompareBlockBuilder builder
  );
  void onBlocksMapped( 
    List<SequenceSpan> changeGroups,
    Map<Integer, List<DiffBlock>> deeperDiff,
    CompareBlockBuilder builder
  );
}
