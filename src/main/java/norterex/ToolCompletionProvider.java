package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Completes paths and names from candidates(); a leading "/" on the prefix is ignored.
 */
public abstract class ToolCompletionProvider implements CompletionSource {
   private final boolean caseSensitive;

   /**
    * Elements must be VfsPath objects; complete() casts each one.
    */
   protected abstract Set candidates();

   protected ToolCompletionProvider(boolean caseSensitive) {
      this.caseSensitive = caseSensitive;
   }

   public List complete(String prefix) {
      if(prefix.startsWith("/")) {
         prefix = prefix.substring(1);
      }

      // Matching is always case-insensitive; the caseSensitive flag only decides whether full
      // paths are offered.
      String lowerCasePrefix = prefix.toLowerCase();
      List proposals = new ArrayList();
      Iterator candidateIterator = this.candidates().iterator();

      while(candidateIterator.hasNext()) {
         VfsPath pair = (VfsPath)candidateIterator.next();
         String canonicalPath = PathUtils.stripLeadingSlash(pair.getPath());
         if(this.caseSensitive && canonicalPath.toLowerCase().startsWith(lowerCasePrefix)) {
            proposals.add(canonicalPath);
         }

         String name = pair.getName();
         // A bare name is skipped only when it equals a path already added, e.g. top-level "a.txt"
         // is not listed twice.
         if(name.toLowerCase().startsWith(lowerCasePrefix) && (!canonicalPath.equals(name) || !proposals.contains(canonicalPath))) {
            proposals.add(name);
         }
      }

      Condition segmentCondition = new PathSegmentFilter(this);
      // Entries without "/" sort ahead of nested paths, then by natural order.
      Collections.sort(proposals, new ConditionFirstComparator(segmentCondition, Equality.NATURAL_ORDER));
      return proposals;
   }
}
