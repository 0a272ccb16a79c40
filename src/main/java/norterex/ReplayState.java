package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Keeps commit mappings for a replay: forward and reverse single maps, a many-valued resolution
 * map, a skipped set and a pending stack.
 */
public class ReplayState
  implements MergeState
{
  protected final Map forwardMap = new HashMap();
  protected final Map reverseMap = new HashMap();
  protected final Set skipped = new HashSet();
  protected final Stack pending = new Stack();
  protected final Map multiMap = new HashMap();
  protected boolean forced = false;
  protected GitTarget currentOutput;

  public ObjectKey mapOurs(ObjectKey object)
  {
    return (ObjectKey)this.forwardMap.get(object);
  }

  public ObjectKey mapTheirs(ObjectKey object)
  {
    return (ObjectKey)this.reverseMap.get(object);
  }

  public boolean hasConflictBetween(ObjectKey key1, ObjectKey key2)
  {
    Collection values = (Collection)this.multiMap.get(key1);
    if (values == null)
      return false;

    return values.contains(key2);
  }

  public void recordMerge(ObjectKey newMapping, ObjectKey oldMapping)
  {
    this.forwardMap.put(newMapping, oldMapping);
  }

  public void recordConflict(ObjectKey newMapping, ObjectKey oldMapping)
  {
    this.reverseMap.put(newMapping, oldMapping);
  }

  public void recordResolution(ObjectKey key, ObjectKey value)
  {
    Collection values = (Collection)this.multiMap.get(key);

    if (values == null) {
      values = new HashSet();
      this.multiMap.put(key, values);
    }

    values.add(value);
  }

  /**
   * Marks the object skipped and drops every pending copy of it from the stack.
   */
  public void addConflict(ObjectKey object)
  {
    this.skipped.add(object);

    Iterator it = this.pending.iterator();
    while (it.hasNext())
      if (((ObjectKey)it.next()).equals(object))
        it.remove();
  }

  /**
   * Throws EmptyStackException when nothing is pending.
   */
  public ObjectKey getCommit()
  {
    return (ObjectKey)this.pending.peek();
  }

  public void removeConflict(ObjectKey commit)
  {
    this.pending.push(commit);
  }

  public void setMerging(boolean merged)
  {
    this.forced = merged;
  }

  /**
   * Reports true while anything is pending, independent of the forced flag.
   */
  public boolean isMerging()
  {
    return this.pending.size() > 0;
  }

  /**
   * Returns the flag set by setMerging, not whether any map is empty.
   */
  public boolean isEmpty()
  {
    return this.forced;
  }

  public GitTarget getRef()
  {
    return this.currentOutput;
  }

  public void setRef(GitTarget ref)
  {
    this.currentOutput = ref;
  }

  public boolean isConflicted(ObjectKey object)
  {
    return this.skipped.contains(object);
  }

  public void clear()
  {
  }

  public void reset()
  {
    this.pending.clear();
  }

  /**
   * Returns the live stack, so caller changes alter this state.
   */
  public Collection getConflicts()
  {
    return this.pending;
  }
}
