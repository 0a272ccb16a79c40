package norterex;

import java.util.Set;

/**
 * Lets through the files whose state is one of the given states, such as the states a stage scan
 * offers for staging.
 */
public final class FileStateFilter implements StagedFileFilter {
   private final Set states;


   public FileStateFilter(FileState... states) {
      // Copied into a read-only set, so later changes to the caller's array do not alter the
      // filter.
      this.states = FileState.of(states);
   }


   public boolean accept(FileState state) {
      // A null state is never accepted.
      return states.contains(state);
   }


   public Set getStates() {
      return states;
   }


   @Override
   public String toString() {
      return "FileStateFilter" + states;
   }
}
