package norterex;

import java.util.List;
import java.util.Map;

/**
 * Receives merge results. onMatch is called first, then onAlign on the same MergeBlocks instance.
 */
public interface MergeListener {
    void onMatch(List left, List right, MergeBlocks blocks);

    void onAlign(List left, List right, Map leftMap, Map rightMap, MergeBlocks blocks);
}
