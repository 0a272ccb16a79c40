package norterex;

import java.util.List;
import java.util.Map;

/**
 * Blocks arrive first, then the matched groups with their per-line diffs, only if the text did not
 * change in between.
 */
public interface BlockCallback {
  void onBlocksChanged(
    List blocks,
    CompareBlockBuilder builder
  );
  void onBlocksMapped( 
    List changeGroups,
    Map deeperDiff,
    CompareBlockBuilder builder
  );
}
