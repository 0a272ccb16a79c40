package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base class that toggles a boolean value of the host's current property.
 */
public abstract class Cloner extends CloneBase {
  private final Tracker m_tracker;

  protected abstract boolean readValue (FileViewFilter property);

  protected abstract void writeValue (FileViewFilter property, boolean value);

  public static CloneBase forShowUnchanged (CloneHost host, Tracker tracker) {
    return new ShowUnchangedToggle(host, tracker);
  }

  public static CloneBase forShowIgnored (CloneHost host, Tracker tracker) {
    return new ShowIgnoredToggle(host, tracker);
  }

  public static CloneBase forShowUnversioned (CloneHost host, Tracker tracker) {
    return new ShowUnversionedToggle(host, tracker);
  }

  public static CloneBase forShowSubdirectoryFiles (CloneHost host, Tracker tracker) {
    return new ShowSubdirectoryFilesToggle(host, tracker);
  }

  public static CloneBase forShowStaged (CloneHost host, Tracker tracker) {
    return new ShowStagedToggle(host, tracker);
  }

  /**
   * The toggle that a window's menu binds by default: the host's "show unchanged files" flag.
   */
  public static CloneBase create (CloneHost host, Tracker tracker) {
    return forShowUnchanged (host, tracker);
  }

  /**
   * The base constructor runs first, and this cloner is registered with the host only after its
   * tracker and checkable state are set.
   */
  protected Cloner (@NotNull CloneHost base, @NotNull Tracker tracker) {
    super (base);
    this.m_tracker = tracker;
    setSelectable (true);
    base.register (this);
  }

  /**
   * Returns false when the host has no holder, leaving the selection unchanged.
   */
  protected final boolean copyFrom (@NotNull CloneHost cloneBase) {
    CloneHolder holder = cloneBase.getSelectionState ();
    if (holder == null) {
      return false;
    }
    setSelected (readValue (holder.getFileFilter()));
    return true;
  }

  @Override
  protected boolean isAllowed () {
    return false;
  }

  /**
   * The holder must exist here; a null holder fails a Guard check and is logged as a bug.
   */
  protected final void applyTo (@NotNull CloneHost cloneBase) {
    CloneHolder holder = Guard.requireNonNull (cloneBase.getSelectionState ());
    FileViewFilter buddy = holder.getFileFilter ();
    // The new value is the inverse of the property's, so each call toggles the property and the
    // selection together before the tracker is notified; a menu item may have set the selection.
    boolean flag = !readValue (buddy);
    writeValue (buddy, flag);
    setSelected (flag);
    m_tracker.notifyChanged ();
  }

  @Override
  protected boolean update (Object context) {
    // The context must be a CloneHost, or the cast throws ClassCastException.
    return copyFrom ((CloneHost) context);
  }

  @Override
  protected void perform (Object context) {
    applyTo ((CloneHost) context);
  }
}
