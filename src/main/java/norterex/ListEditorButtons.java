package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Add, Edit and Remove buttons for a list shown in a table: items are created and edited through
 * the callback and the list of the table's controller is changed accordingly.
 */
final class ListEditorButtons implements DialogOwner {
   private final SelectionController viewer;
   private final ListEditorCallback callback;
   private Button addButton;
   private Button editButton;
   private Button removeButton;

   ListEditorButtons(SelectionController viewer, ListEditorCallback callback) {
      this.viewer = viewer;
      this.callback = callback;
   }

   /**
    * The buttons in a row, followed by the extra controls, which must be children of the row.
    */
   public Control createControl(List extraControls, Composite parent) {
      ButtonPanel panel = new ButtonPanel(parent);
      this.addButton = panel.addButton("Add...");
      this.addButton.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            addItem();
         }
      });
      this.editButton = panel.addButton("Edit...");
      this.editButton.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            editItem();
         }
      });
      this.removeButton = panel.addButton("Remove");
      this.removeButton.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            removeItems();
         }
      });
      for (Iterator it = extraControls.iterator(); it.hasNext();) {
         panel.addControlToGroup((Control)it.next(), ButtonKind.OTHER);
      }
      this.viewer.getListView().addSelectionListener(new ChangeListener4() {
         public void changed() {
            updateEnabled();
         }
      });
      updateEnabled();
      return panel.buildRowLayout();
   }

   public void assignMnemonics(MnemonicAssigner assigner) {
      assigner.addButton(this.addButton);
      assigner.addButton(this.editButton);
      assigner.addButton(this.removeButton);
   }

   void addItem() {
      ObservableList items = this.viewer.getCurrent();
      Object item = this.callback.addTool(this);
      if (item == null || items == null) {
         return;
      }
      items.add(item);
      this.viewer.getListView().setSelectedElement(item);
   }

   void editItem() {
      ObservableList items = this.viewer.getCurrent();
      Object item = this.viewer.getListView().getSingleSelection();
      if (item == null || items == null) {
         return;
      }
      if (this.callback.editTool(item, this)) {
         // Setting the item again tells the list's listeners that it changed.
         int index = items.indexOf(item);
         if (index >= 0) {
            items.set(index, item);
         }
      }
   }

   void removeItems() {
      ObservableList items = this.viewer.getCurrent();
      if (items == null) {
         return;
      }
      List selected = new ArrayList(this.viewer.getListView().getSelectedElements());
      for (Iterator it = selected.iterator(); it.hasNext();) {
         items.remove(it.next());
      }
      updateEnabled();
   }

   void updateEnabled() {
      int count = this.viewer.getListView().getSelectedCount();
      this.editButton.setEnabled(count == 1);
      this.removeButton.setEnabled(count > 0);
   }
}
