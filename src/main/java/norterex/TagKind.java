package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The kind of a tag: annotated, lightweight, signed, or one known only on a remote.
 */
public enum TagKind {
    ANNOTATED,
    LIGHTWEIGHT,
    SIGNED,
    REMOTE;

    public static Set setOf(TagKind... kinds) {
        // EnumSet.copyOf throws on an empty collection, so the empty case is built with noneOf.
        if (kinds.length == 0) {
            return Collections.unmodifiableSet(EnumSet.noneOf(TagKind.class));
        }
        return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(kinds)));
    }
}
