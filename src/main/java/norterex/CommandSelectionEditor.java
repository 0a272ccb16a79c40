package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits the accelerators in the accelerator table of the menu items, and tells the subclass the
 * command of each row that is selected in it.
 */
abstract class CommandSelectionEditor extends EditorAdapter {
   private final AcceleratorAssignPanel panel;

   CommandSelectionEditor(MenuBarStructure menuBuilder, ActionRegistry actionRegistry, Context context) {
      this.panel = AcceleratorAssignPanel.create(menuBuilder, actionRegistry, context);
   }

   /**
    * Called with the action id of the row that was selected.
    */
   protected abstract void commandSelected(String commandId);

   @Override
   public Control createControl(Composite parent) {
      Control control = this.panel.createControl(parent);
      // Each createControl call adds another listener to the panel's table.
      this.panel.table.addSelectionListener(new TableChangeListener() {
         public void changed() {
            List selected = CommandSelectionEditor.this.panel.table.getSelectedElements();
            // An empty or multiple selection calls nothing, so the subclass only hears of single
            // rows.
            if (selected.size() == 1) {
               commandSelected(((AcceleratorEntry) selected.get(0)).getActionId().getId());
            }
         }
      });
      return control;
   }

   @Override
   public void load(KeyStrokeTable table) {
      // Fills the panel from the table; save writes the panel's entries back into it.
      this.panel.collectInto(table);
   }

   @Override
   public void save(KeyStrokeTable table) {
      this.panel.applyTo(table);
   }
}
