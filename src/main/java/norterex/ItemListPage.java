package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Items page.
 */
class ItemListPage extends HistoryToolBarPanel {
    @NotNull
    final PanelContext owner;

    ItemListPage(PanelContext panelContext, CommitMessageHistory 
            commitMessageHistory, Shell shell) {
        super(commitMessageHistory, shell);
        this.owner = panelContext;
    }

    @Override
    protected List getExtraItems() {
        return owner.modelHolder.getRoot().getItems();
    }
}
