package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * State of an entry in the change filter: how the file differs from the index and HEAD.
 */
public enum EntryState {
  UNCHANGED,
  MODIFIED,
  ADDED,
  REMOVED,
  MISSING,
  RENAMED,
  UNTRACKED,
  IGNORED,
  CONFLICTED;

  public static Set setOf(EntryState[] states) {
    // EnumSet.copyOf cannot tell the enum type from an empty collection and throws, hence this
    // branch. Duplicates collapse to one element.
    if (states.length == 0) {
      return Collections.unmodifiableSet(EnumSet.noneOf(EntryState.class));
    }
    return Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(states)));
  }
}
