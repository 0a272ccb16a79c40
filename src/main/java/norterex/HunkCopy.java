package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An utility class to copy a list of DiffBlock instances.
 */
public class HunkCopy {

    /**
     * Copy each DiffBlocks within the collection to give a new list
     * which is identical to the passed instance yet not refer to the
     * same objects.
     *
     * Each new DiffBlock instance can safely be changed afterwards.
     */
    public static List copyAll(List hunks) {
        // Builds a new list of new blocks, so changes through setters do not reach the source.
        List out = new ArrayList();

        for (Iterator it = hunks.iterator(); it.hasNext(); ) {
            out.add(copy((DiffBlock) it.next()));
        }

        return out;
    }

    /**
     * Copy the given DiffBlock and return a new hunk object with
     * identical but not the exact same contents.
     *
     * @return a not reference-identical to the given parameter, yet content-wise
     * identical DiffBlock instance
     */
    public static DiffBlock copy(DiffBlock src) {
        // Goes through the constructor, so a copied block must still satisfy its non-empty check.
        return new DiffBlock(src.getStart1(), src.getEnd1(), src.getStart2(), src.getEnd2());
    }

}
