package norterex;

import java.util.List;

/**
 * A row of the log chooser: a commit, or a group of entries without a commit of its own.
 */
public interface CommitItem extends ChooserItem {
  /**
   * The commit of the row, or null for a row that only groups entries.
   */
  CommitInfo getCommit();

  /**
   * The graph row of the item; its index gives the order of the items.
   */
  Commit getOrder();

  /**
   * The entries grouped under the row.
   */
  List getEntries();
}
