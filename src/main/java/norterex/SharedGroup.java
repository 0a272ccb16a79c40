package norterex;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Gathers lines that must share one size: the size of each line is measured over every member
 * line's components.
 */
public final class SharedGroup {

    private final Collection members = new ArrayList(4);
    private Collection extraComponents;
    private transient Collection cache;

    public SharedGroup() {
    }

    /**
     * The merged list is rebuilt lazily and cached; GridLine.addComponent sets it back to null.
     */
    public Collection getComponents() {
        if (cache != null) {
            return cache;
        }
        cache = new ArrayList();
        for (Object member : members) {
            GridLine line = (GridLine) member;
            cache.addAll(line.getComponents());
        }
        if (extraComponents != null) {
            cache.addAll(extraComponents);
        }
        return cache;
    }

    /**
     * Not to be called by clients, except GridLine
     */
    void addMember(@NotNull GridLine line) {
        this.members.add(line);
    }

    void invalidate() {
        cache = null;
    }
}
