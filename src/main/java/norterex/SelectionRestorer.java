package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class SelectionRestorer implements UiUpdate {
  final LogChooserController controller;

  SelectionRestorer(LogChooserController controller) {
    this.controller = controller;
  }

  /**
   * Reselects items whose commit ids were selected before the reload; items without a commit are
   * not carried over.
   */
  public void apply(Context processingContext) {
    if (processingContext == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.controller.rootSelectionModel.reload();
      Set knownIds = new HashSet();
      Iterator selectedItems = this.controller.itemList.getSelectedItems().iterator();

      while(selectedItems.hasNext()) {
        CommitItem item = (CommitItem)selectedItems.next();
        CommitInfo commit = item.getCommit();
        if (commit != null) {
          knownIds.add(commit.getId());
        }
      }

      List toSelect = new ArrayList();
      Iterator allItems = this.controller.itemList.getItems().iterator();

      while(allItems.hasNext()) {
        CommitItem item = (CommitItem)allItems.next();
        CommitInfo commit = item.getCommit();
        if (commit != null && knownIds.contains(commit.getId())) {
          toSelect.add(item);
        }
      }

      // If no old id is still present, the current selection is left as it is rather than cleared.
      if (toSelect.size() > 0) {
        this.controller.itemList.setSelectedItems(toSelect);
      }

      this.controller.itemList.updateSelection();
    }
  }
}
