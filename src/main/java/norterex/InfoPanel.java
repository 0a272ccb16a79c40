package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Panel of info fields: a drop-down picks one field, whose control is shown below it. Choosing a
 * field, activating an action or toggling a check field tells the listeners, with the field, the
 * target or the toggle target.
 */
class InfoPanel {

  private final String title;
  /**
   * These are raw lists: fields hold InfoField, actions hold PanelActivateAction and listeners
   * hold Consumer, and the casts below depend on that.
   */
  private final List fields = new ArrayList();
  private final List actions = new ArrayList();
  private final List listeners = new ArrayList();
  /**
   * What an action of this panel hands to the listeners when activated.
   */
  Object target;
  /**
   * What a check field of this panel hands to the listeners when toggled.
   */
  Object toggleTarget;
  private LabelProvider fieldChooser;
  private LayoutComposite content;

  InfoPanel(final String title) {
    this.title = title;
  }

  /**
   * Each listener gets the value in the order it was added. A listener added while this runs is
   * not told this time.
   */
  static void notifyChange(final InfoPanel panel, final Object value) {
    // Copied so a listener may remove itself while being told.
    for (final Iterator it = new ArrayList(panel.listeners).iterator(); it.hasNext(); ) {
      ((Consumer) it.next()).accept(value);
    }
  }

  public void addListener(final Consumer listener) {
    listeners.add(listener);
  }

  public void removeListener(final Consumer listener) {
    listeners.remove(listener);
  }

  /**
   * Fields are added before createControl builds them.
   */
  public void addField(final InfoField field) {
    // Adding a field after createControl fails the guard, because the new field would never be
    // built or offered in the chooser.
    Guard.require(content == null);
    fields.add(field);
  }

  /**
   * Adds a check field that hands the toggle target on when toggled.
   */
  public void addToggle(final String text) {
    addField(new PanelSelectAction(this, text));
  }

  /**
   * Adds an action that hands the target on when activated.
   */
  public PanelActivateAction addAction(final FieldIcon icon, final String text) {
    final PanelActivateAction action = new PanelActivateAction(this, icon, text);
    actions.add(action);
    return action;
  }

  public List getActions() {
    // This is a read-only view, so it still shows actions added later.
    return Collections.unmodifiableList(actions);
  }

  public void setTarget(final Object target) {
    this.target = target;
  }

  public void setToggleTarget(final Object toggleTarget) {
    this.toggleTarget = toggleTarget;
  }

  /**
   * Meant to be called once. Setting content here closes addField to further fields.
   */
  public Control createControl(final Composite parent) {
    final Composite composite = WidgetFactory.createComposite(parent);
    fieldChooser = new LabelProvider(this, title, composite);
    content = new LayoutComposite(composite);
    // Every field is built before it can be selected, since the handler shows its control.
    for (final Iterator it = fields.iterator(); it.hasNext(); ) {
      ((InfoField) it.next()).build(content);
    }
    fieldChooser.setItems(fields);
    fieldChooser.addListener(new ActionHandler(this, fieldChooser, content));

    final GridHelper grid = new GridHelper(composite);
    grid.stretchColumn();
    grid.placeControl(fieldChooser.getControl(), 0, 0, true, false, true, false);
    grid.placeControl(content, 0, 1);

    // With no fields, nothing is selected and no content is set.
    if (!fields.isEmpty()) {
      final InfoField first = (InfoField) fields.get(0);
      // The first field is shown at start. Its control exists because every field was built above.
      fieldChooser.select(first);
      content.setContent(first.getControl());
    }
    return composite;
  }
}
