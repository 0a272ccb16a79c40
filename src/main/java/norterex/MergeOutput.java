package norterex;

/**
 * Two results handed back together, such as a resolved target and its flag, or the directories
 * and the files of a scan. Holds them as a {@link Pair}.
 */
public class MergeOutput extends Pair {
    public MergeOutput(Object first, Object second) {
        super(first, second);
    }
}
