package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ActionBar {
  private final List buttons;
  private final SelectionController host;
  private final TableSelectionModel context;
  private final ListSelection selection;
  private ChooserAction newAction;
  private ChooserAction selectAction;
  private ChooserAction removeAction;

  /**
   * Creates the three standard actions on one shared selection model, and each action registers
   * itself with that model.
   */
  protected ActionBar(SelectionController host, ListSelection selection) {
    assert host != null : "@AssumeAssertion(nullness)";
    assert selection != null : "@AssumeAssertion(nullness)";
    buttons = new ArrayList();
    this.host = host;
    this.selection = selection;
    this.context = TableSelectionModel.create(host);
    this.newAction = new PickItemAction(this.context, this);
    this.selectAction = new SelectAction(this.context, this);
    this.removeAction = new DeleteItemsAction(this.context, this);
  }

  public final ListSelection getSelection() {
    return selection;
  }

  public final TableSelectionModel getContext() {
    TableSelectionModel result = context;
    assert result != null : "@AssumeAssertion(nullness)";
    return result;
  }

  public ColumnTable getPanel() {
    ColumnTable listView = host.getListView();
    assert listView != null : "@AssumeAssertion(nullness)";
    return listView;
  }

  /**
   * Button order is new, select, separator, remove, separator, then extraActions in list order. A
   * separator only takes effect before the next added button, so a trailing one adds nothing.
   * Enter triggers select, and the list's default action triggers remove.
   */
  public Control createToolbar(List extraActions, Composite parent) {
    assert parent != null : "@AssumeAssertion(nullness)";
    Composite composite = WidgetFactory.createComposite(parent);
    ButtonRowBuilder builder = new ButtonRowBuilder(buttons, composite);
    if (newAction != null) {
      builder.addButton(newAction);
    }
    if (selectAction != null) {
      builder.addButton(selectAction);
    }
    builder.addSeparator();
    builder.addButton(removeAction);
    builder.addSeparator();
    Iterator it = extraActions.iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      builder.addButton((UiAction) obj);
    }
    if (selectAction != null) {
      host.getListView().bindEnterAction(selectAction);
    }
    if (removeAction != null) {
      host.getListView().bindDefaultAction(removeAction);
    }
    return composite;
  }

  /**
   * Sees only the buttons added by createToolbar; before createToolbar runs, the list is empty.
   */
  public void updateButtons(MnemonicAssigner assigner) {
    Iterator it = buttons.iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      assigner.addButton((Button) obj);
    }
  }
}
