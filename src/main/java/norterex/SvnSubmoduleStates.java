package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A snapshot of submodule lists from the work tree file and the index stages. A null list becomes
 * empty, so every getter returns a non-null list.
 */
public class SvnSubmoduleStates {

    /**
     * No conflicts and no modules; returned before a StatusOperation has run.
     */
    @NotNull
    public static final SvnSubmoduleStates EMPTY = new SvnSubmoduleStates(false, null, null, null, null, null);
    @NotNull
    private final List fileSubmodules;
    @NotNull
    private final List mergedSubmodules;
    @NotNull
    private final List baseSubmodules;
    @NotNull
    private final List oursSubmodules;
    @NotNull
    private final List theirsSubmodules;
    private final boolean hasConflicts;

    public SvnSubmoduleStates(boolean hasConflicts, @Nullable List fileSubmodules,
                              @Nullable List mergedSubmodules,
                              @Nullable List baseSubmodules,
                              @Nullable List oursSubmodules,
                              @Nullable List theirsSubmodules) {
        this.hasConflicts = hasConflicts;
        this.fileSubmodules = toUnmodifiableOrEmpty(fileSubmodules);
        this.mergedSubmodules = toUnmodifiableOrEmpty(mergedSubmodules);
        this.baseSubmodules = toUnmodifiableOrEmpty(baseSubmodules);
        this.oursSubmodules = toUnmodifiableOrEmpty(oursSubmodules);
        this.theirsSubmodules = toUnmodifiableOrEmpty(theirsSubmodules);
    }

    @NotNull
    private static List toUnmodifiableOrEmpty(@Nullable List submodules) {
        List result;
        if (submodules == null) {
            result = Collections.emptyList();
        } else {
            // This is a read-only view, so later changes to the source list remain visible through
            // it.
            result = Collections.unmodifiableList(submodules);
        }
        return result;
    }

    @NotNull
    public List getFileSubmodules() {
        List fileSubmodules = this.fileSubmodules;
        if (fileSubmodules == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return fileSubmodules;
    }

    @NotNull
    public List getOursSubmodules() {
        List oursSubmodules = this.oursSubmodules;
        if (oursSubmodules == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return oursSubmodules;
    }

    public boolean hasConflicts() {
        return hasConflicts;
    }

    /**
     * Without conflicts the work tree file's modules are returned. With conflicts, including when
     * no file exists, the "ours" index stage is returned.
     */
    @NotNull
    public List getSubmodules() {
        if (!hasConflicts()) {
            List fileSubmodules = getFileSubmodules();
            if (fileSubmodules != null) return fileSubmodules;
        } else {
            List oursSubmodules = getOursSubmodules();
            if (oursSubmodules != null) return oursSubmodules;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * The submodule entries, as getSubmodules gives them.
     */
    @NotNull
    public List getList() {
        return getSubmodules();
    }

    @NotNull
    public List getEntries() {
        return getSubmodules();
    }
}
