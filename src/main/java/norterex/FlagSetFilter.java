package norterex;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class FlagSetFilter implements FlagPredicate, StagedFileFilter {

    /**
     * NONE has an empty set and accepts no flag; DEFAULT_ONLY accepts only DEFAULT.
     */
    public static final FlagSetFilter NONE = new FlagSetFilter();
    public static final FlagSetFilter DEFAULT_ONLY = new FlagSetFilter(LocalChangeKind.DEFAULT);
    private final Set flags;

    public FlagSetFilter(LocalChangeKind... flags) {
        this(Arrays.asList(flags));
    }

    private FlagSetFilter(Collection flags) {
        // Copied into a HashSet, so duplicates collapse and later changes to the argument are not
        // seen.
        this.flags = new HashSet(flags);
    }

    public boolean accepts(LocalChangeKind flag) {
        return flags.contains(flag);
    }

    /**
     * A scanned file's state is tested as the change kind the changes view shows for it.
     */
    public boolean accept(FileState state) {
        return accepts(CommitNodeImpl.toChangeKind(state));
    }
}
