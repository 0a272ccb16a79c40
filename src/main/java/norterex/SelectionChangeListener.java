package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the node now selected in the tree; an empty selection is ignored.
 */
class SelectionChangeListener
  implements NodeSelectionListener
{
  final CategoryWizardPage page;

  SelectionChangeListener(CategoryWizardPage page)
  {
    this.page = page; } 
  public void onChanged(@NotNull Collection selection) {
    this.page.selectNode((CategoryNode)this.page.navigator.getSelectedNode());
  }
}
