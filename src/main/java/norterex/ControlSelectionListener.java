package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * Selects the tree node of a control; every control must have been added through createNode.
 */
class ControlSelectionListener
  implements ControlVisitor
{
  final CategoryWizardPage page;

  ControlSelectionListener(CategoryWizardPage page)
  {
    this.page = page; } 
  public void visit(Control control) { CategoryNode node = Guard.requireNonNull(this.page.nodesByControl.get(control));
    this.page.navigator.select(node);
  }
}
