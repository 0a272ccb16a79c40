package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of a history rewrite held in memory: the map from original to rewritten commits, the
 * set of commits already handled (kept or rewritten), the stack of commits still to rewrite, the
 * flag of a commit stopped half-way and the head to return to. Subclasses keep it elsewhere too
 * by overriding clear() and reset().
 */
public class ConflictHandler implements MergeState {
   /** Original commit to its rewritten commit. */
   protected final Map forwardMap = new LinkedHashMap();
   /** Commits handled: kept as they are or already rewritten. */
   protected final Set skipped = new LinkedHashSet();
   /** Commits still to rewrite; the last element is the top of the stack. */
   protected final List pending = new ArrayList();
   /** Set while a commit is being rewritten, so a run that stopped there resumes with it. */
   protected boolean forced;
   /** The head to move back to when the rewrite is done. */
   protected SavedState currentOutput;

   public ObjectKey mapOurs(ObjectKey object) {
      return (ObjectKey) forwardMap.get(object);
   }

   public ObjectKey mapTheirs(ObjectKey object) {
      return (ObjectKey) forwardMap.get(object);
   }

   /**
    * True when the second commit was rewritten onto the first one or onto the first one's
    * rewritten commit, so it stands for the same change.
    */
   public boolean hasConflictBetween(ObjectKey key1, ObjectKey key2) {
      // Only key2's mapping is looked up. Example: A rewritten to A' and B rewritten to A' give
      // true for (A, B), since mapOurs(B) equals mapOurs(A).
      ObjectKey mapped = mapOurs(key2);
      return mapped != null && (mapped.equals(key1) || mapped.equals(mapOurs(key1)));
   }

   public void recordMerge(ObjectKey newMapping, ObjectKey oldMapping) {
      // The first argument is the key and the second the value; a later call for the same key
      // replaces the earlier value.
      forwardMap.put(newMapping, oldMapping);
   }

   public void recordConflict(ObjectKey newMapping, ObjectKey oldMapping) {
      forwardMap.put(newMapping, oldMapping);
   }

   public void recordResolution(ObjectKey key, ObjectKey value) {
      forwardMap.put(key, value);
   }

   /**
    * Marks the commit as handled and takes it off the stack.
    */
   public void addConflict(ObjectKey object) {
      skipped.add(object);
      // List.remove(Object) takes out only the first occurrence.
      pending.remove(object);
   }

   /**
    * The commit on top of the stack, or null when none is left.
    */
   public ObjectKey getCommit() {
      return pending.isEmpty() ? null : (ObjectKey) pending.get(pending.size() - 1);
   }

   /**
    * Puts the commit on top of the stack, so it is handled before the commits below it.
    */
   public void removeConflict(ObjectKey commit) {
      // It stops counting as handled.
      skipped.remove(commit);
      pending.remove(commit);
      // Removing before adding moves a commit that is already queued to the top instead of queuing
      // it twice.
      pending.add(commit);
   }

   public void setMerging(boolean merged) {
      this.forced = merged;
   }

   /**
    * Whether commits are left on the stack.
    */
   public boolean isMerging() {
      return !pending.isEmpty();
   }

   /**
    * True when a run stopped inside a commit, so nothing new is queued and the index becomes that
    * commit's tree.
    */
   public boolean isEmpty() {
      return forced;
   }

   public GitTarget getRef() {
      if (currentOutput == null) {
         return null;
      }
      // A symbolic saved head comes back as a ref name, a detached one as a commit id.
      return currentOutput.isSymbolic() ? new GitTarget(currentOutput.getRef()) : new GitTarget(currentOutput.getId());
   }

   public void setRef(GitTarget ref) {
      if (ref == null) {
         this.currentOutput = null;
      } else {
         // The isSvn form is stored by ref name, the other by id; getRef turns them back the same
         // way.
         this.currentOutput = ref.isSvn() ? new SavedState(ref.getRef()) : new SavedState(ref.getKey());
      }
   }

   public boolean isConflicted(ObjectKey object) {
      return skipped.contains(object);
   }

   /**
    * Kept in memory only, so there is nothing to write.
    */
   public void clear() {
   }

   public void reset() {
      forwardMap.clear();
      skipped.clear();
      pending.clear();
      // Unlike clear, this empties every field, including the stopped-commit flag and the head to
      // return to.
      forced = false;
      currentOutput = null;
   }

   public Collection<ObjectKey> getConflicts() {
      // Copied first, so later changes to skipped don't show in the returned view; insertion order
      // is kept.
      return Collections.unmodifiableSet(new LinkedHashSet(skipped));
   }
}
