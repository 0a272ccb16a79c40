package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Selection snapshot of branches, tags, selections and stash items; single-item getters return
 * null unless exactly one is present.
 */
public final class RefreshResult
  implements PickerState
{
  public static final RefreshResult EMPTY =
          new RefreshResult( null, Collections.emptyList(), null, Collections.emptyList(),
                  Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList() );

  private final ProjectContext repo;
  private final List items;
  private final BranchNameValidator validator;
  private final List branchRefs;
  private final List tagRefs;
  private final List selections;
  private final List remoteItems;
  private final List messages;
  private final boolean anyUnmerged;


  public RefreshResult( ProjectContext repo, @NotNull List items, BranchNameValidator validator,
                        @NotNull List branchRefs, @NotNull List tagRefs, @NotNull List selections,
                        @NotNull List remoteItems, @NotNull List messages )
  {
    // Items need a repository; a repository needs a validator. EMPTY has neither.
    Guard.require( items.size() == 0  ||  repo != null );
    Guard.require( repo == null  ||  validator != null );

    this.repo = repo;
    this.items = items;
    this.validator = validator;
    this.branchRefs = branchRefs;
    this.tagRefs = tagRefs;
    this.selections = selections;
    this.remoteItems = remoteItems;
    this.messages = messages;

    // Computed once here, so later changes to the items list are not reflected.
    boolean unmerged = false;
    for(Iterator it = items.iterator(); it.hasNext(); ) {
      BranchItem item = (BranchItem) it.next();
      unmerged |= item.getBranchRef().isUnmerged();
    }
    this.anyUnmerged = unmerged;
  }


  public ProjectContext getRepo()
  {
    return repo;
  }

  @NotNull
  public ProjectContext requireRepo() {
    ProjectContext result = repo;
    if( result == null ) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }


  @NotNull
  public BranchNameValidator getValidator()
  {
    BranchNameValidator validator = this.validator;
    if (validator == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return validator;
  }


  public boolean isSingle()
  {
    return items.size() == 1;
  }


  public BranchItem getItem()
  {
    return (BranchItem) firstOrNull(items);
  }


  @NotNull
  public BranchItem requireItem()
  {
    // Throws when the count is not exactly one.
    BranchItem result = Guard.requireNonNull( getItem() );
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }


  public List getItems()
  {
    return Collections.unmodifiableList(items);
  }


  public List getBranchRefs()
  {
    return Collections.unmodifiableList(branchRefs);
  }


  public boolean hasItems()
  {
    return items.size() > 0;
  }


  public boolean hasUnmerged()
  {
    return anyUnmerged;
  }


  public boolean isSingleTag()
  {
    return tagRefs.size() == 1;
  }


  public BranchItem getTag()
  {
    return (BranchItem) firstOrNull(tagRefs);
  }


  public List getTagRefs()
  {
    return Collections.unmodifiableList(tagRefs);
  }


  public boolean hasTags()
  {
    return tagRefs.size() > 0;
  }


  public RefValue getSelection()
  {
    return (RefValue) firstOrNull(selections);
  }


  public boolean hasSelections()
  {
    return selections.size() > 0;
  }


  /**
   * The single selected root entry, such as a remote, under its name; null unless exactly one is
   * selected.
   */
  public SelectedBranch getSelectedBranch()
  {
    RefValue selection = getSelection();
    return selection != null ? new SelectedBranch( selection.getName(), selection ) : null;
  }


  public RemoteBranchItem getRemoteItem()
  {
    return (RemoteBranchItem) firstOrNull(remoteItems);
  }


  public boolean hasRemoteItems()
  {
    return remoteItems.size() > 0;
  }


  public List getRemoteItems()
  {
    return Collections.unmodifiableList(remoteItems);
  }


  public RemoteBranchItem requireRemoteItem()
  {
    return Guard.requireNonNull( getRemoteItem() );
  }


  /**
   * True when remote branches are selected.
   */
  public boolean isRemoteSelected()
  {
    return hasRemoteItems();
  }


  /**
   * The commits to act on when no single node is selected: those of the selected remote branches.
   */
  public List getSelectedCommits()
  {
    return getRemoteItems();
  }


  /**
   * The selected stashes: the stash items of the Stashes group.
   */
  public List getSelectedStashes()
  {
    return getRemoteItems();
  }


  public boolean hasMessages()
  {
    return messages.size() > 0;
  }


  /**
   * Null for both empty and multiple entries.
   */
  private Object firstOrNull( List items )
  {
    if( items.size() == 1 ) {
      return items.get( 0 );
    }
    else {
      return null;
    }
  }
}
