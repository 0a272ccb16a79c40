package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Add-branch dialog whose name field is an editable combo pre-filled with the given branches.
 */
final class ExistingBranchDialog extends AbstractAddBranchDialog {

   public EditableComboField combo;
   final List branches;


   ExistingBranchDialog(BranchNameValidator validator, BooleanStore prefs, Context context, List branches) {
      super(validator, prefs, context);
      this.branches = branches;
   }

   public void validate(BaseControl control) throws ActionAbortException {
      if(control == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // This callback only expects the combo created in createPanel.
         Guard.require(control == this.combo);
         this.saveName(this.combo.getValue());
      }
   }

   @Override
   protected LabeledControl createPanel(String labelText, Composite parent) {
      this.combo = new EditableComboField(labelText, parent);
      // The second argument is passed through unchanged.
      this.combo.setItems(this.branches, false);
      return this.combo;
   }

   @Override
   protected String getSelectedBranchName() {
      return this.combo.getValue();
   }
}
