package norterex;

/**
 * Decides which entries and tree nodes a change view shows. The base filter hides nothing:
 * subclasses narrow it in the form their view uses, by node or by entry.
 */
public abstract class ViewFilter {

  /**
   * Whether the filter hides anything at all.
   */
  protected boolean isActive() {
    // Subclasses override isFilterActive. isActive only delegates to it, so both report the same
    // unless isActive is overridden too.
    return isFilterActive();
  }

  protected boolean isFilterActive() {
    return false;
  }

  protected boolean isVisible(FilterNode node) {
    return true;
  }

  protected boolean isVisible(VcsNode node) {
    return true;
  }

  protected Visibility visibilityFor(FilterEntry entry) {
    return Visibility.visible;
  }

  protected Visibility getVisibility(Node node) {
    return Visibility.visible;
  }
}
