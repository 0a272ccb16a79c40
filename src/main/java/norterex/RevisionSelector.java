package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class RevisionSelector extends InfoField {
   final CommitFormatter formatter;
   private final String title;
   TreeModel revisionCombo;

   public RevisionSelector(CommitFormatter formatter, String title) {
      this.formatter = formatter;
      this.title = title;
   }

   @Override
   protected String getTitle() {
      return this.title;
   }

   @Override
   protected Control createControl(Composite parent) {
      Composite panel = WidgetFactory.createComposite(parent);
      // The combo exists only after createControl, and getSelectedRevision needs it.
      this.revisionCombo = new RevisionComboBox(this, "Newer or Equal", panel);
      LayoutUtils.cachePreferredSize(this.revisionCombo.getControl());
      this.revisionCombo.addListener(new SelectionChangeHandler(this));
      GridHelper.layoutControl(this.revisionCombo.getController());
      return panel;
   }

   protected abstract void onSelectionChanged();

   /**
    * Index 0 is the entry for no revision, so it maps to null. Every other item must be a
    * Revision.
    */
   public Revision getSelectedRevision() {
      if (this.revisionCombo.getSelectedIndex() == 0) {
         return null;
      } else {
         Object item = this.revisionCombo.getSelectedItem();
         return (Revision)item;
      }
   }
}
