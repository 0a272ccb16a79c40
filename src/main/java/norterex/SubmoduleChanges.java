package norterex;

import java.util.Set;

/**
 * Holds the two path sets produced by diffStates.
 */
final class SubmoduleChanges {
  final Set added;
  private final Set removed;

  SubmoduleChanges(Set added, Set removed) {
    this.added = added;
    this.removed = removed;
  }
}
