package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Base dialog for entering a branch name to add. It offers two primary buttons, plain add and
 * add-and-switch, and remembers which one was last used.
 */
abstract class AbstractAddBranchDialog extends ManagedAction implements PageContent {

   /**
    * Always builds an ExistingBranchDialog. The validator is not null-checked here, but the
    * constructor rejects a null validator.
    */
   public static AbstractAddBranchDialog create(
         BranchNameValidator validator,
         List branches,
         BooleanStore prefs,
         Context context)
   {
      if(branches == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(prefs == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else {
         return new ExistingBranchDialog(validator, prefs, context, branches);
      }
   }


   private final BranchNameValidator validator;
   private final BooleanStore prefs;
   private final UiAction switchOption;
   private MnemonicAssigner busyCursor;
   /** The button bar while addButtons fills it. */
   private ButtonPanel buttonPanel;
   private boolean confirmed;
   private String branchName;
   boolean switchToBranch;


   protected AbstractAddBranchDialog(BranchNameValidator validator, BooleanStore prefs, Context context) {
      // The number is an opaque identifier passed to ManagedAction and is kept as it stands.
      super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, BlameStrings.getAddDescription(), BlameStrings.getNewNameHint(), DirectoryIcons.getDefaultIcon(), context);
      if(validator == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(prefs == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.validator = validator;
         this.prefs = prefs;
         // The add-and-switch button runs through DialogOkAction, which sets switchToBranch before
         // it closes the dialog.
         this.switchOption = new DialogOkAction(this, BlameStrings.getAddAndSwitchTitle());
         this.setTitle(BranchStrings.addBranchTitle());
      }
   }

   protected abstract LabeledControl createPanel(String labelText, Composite parent);

   @Override
   protected final Control createContents(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Composite composite = WidgetFactory.createComposite(parent);
         LabeledControl panel = this.createPanel(BlameStrings.getBranchLabel(), composite);
         this.getRegistrar().register(panel, this);
         // busyCursor is only non-null while layoutPage runs, so this step and addButtons must
         // happen inside that call.
         panel.attachLabel(this.busyCursor);
         GridHelper helper = new GridHelper(composite);
         // Label column, gap, stretching field column; one row.
         helper.leftColumnAlt();
         helper.leftSpacingWide();
         helper.stretchColumnAlt();
         helper.leftColumn();
         helper.placeWrapper(panel, 0, 0);
         if(composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return composite;
         }
      }
   }

   @Override
   protected final void addButtons(ButtonPanel buttonPanel) {
      if(buttonPanel == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.buttonPanel = buttonPanel;
         UiAction addAction = this.getPrimaryAction();
         addAction.setText(BlameStrings.getAddTitle());
         Button addButton = buttonPanel.addAction(addAction, ButtonKind.PRIMARY);
         Button addSwitchButton = buttonPanel.addAction(this.switchOption, ButtonKind.PRIMARY);
         buttonPanel.addControlToGroup(this.getExtraControl(), ButtonKind.SECONDARY);
         // The button used last time becomes the default, so pressing Enter repeats the previous
         // choice. Before any choice is stored, plain add is the default.
         this.setDefaultButton(this.prefs.getBoolean("git.addBranch.switch", false)?addSwitchButton:addButton);
         this.busyCursor.addButton(addButton);
         this.busyCursor.addButton(addSwitchButton);
      }
   }

   /**
    * The Cancel button, made on the button panel that addButtons fills.
    */
   private Control getExtraControl() {
      return ButtonFactory.createButton(this.getCancelAction(), this.buttonPanel.getContents());
   }

   @Override
   protected void layoutPage(Shell parent) {
      if(parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The assigner lives only for the duration of super.layoutPage. It collects the label and
         // both buttons, then applies to all of them at once, and is then dropped.
         this.busyCursor = MnemonicAssigner.create();
         super.layoutPage(parent);
         this.busyCursor.apply();
         this.busyCursor = null;
      }
   }

   @Override
   protected void setPrimaryEnabled(boolean value) {
      super.setPrimaryEnabled(value);
      // Keeps the add-and-switch button enabled in step with the primary button.
      this.switchOption.setEnabled(value);
   }

   /**
    * Stores the chosen name. If a branch with that name already exists, the user must confirm
    * overwriting it. Declining keeps the dialog open, and confirming sets isConfirmed.
    */
   @Override
   protected final boolean canProceed() {
      this.branchName = this.getSelectedBranchName();
      if(this.validator.exists(this.branchName)) {
         if(!ConflictChecker.confirm(BranchStrings.addBranchTitle(), BlameStrings.getOverwriteMessage(this.branchName), BlameStrings.getChooseNameHint(), BlameStrings.getOverwriteLabel(), true, this.getContext())) {
            return false;
         }

         this.confirmed = true;
      }

      return true;
   }

   @Override
   protected void onButtonPressed(int buttonId) {
      super.onButtonPressed(buttonId);
      // Button id 2 is the id DialogOkAction passes. Only that path stores switchToBranch as the
      // new default.
      if(buttonId == 2) {
         this.prefs.setBoolean("git.addBranch.switch", this.switchToBranch);
      }

   }

   protected abstract String getSelectedBranchName();

   /**
    * A null name aborts with a hint. Otherwise the validator's checks run, and either check may
    * also abort.
    */
   protected final void saveName(String name) throws ActionAbortException {
      if(name == null) {
         throw new ActionAbortException(BlameStrings.getExistingNameHint());
      } else {
         this.validator.checkName(name);
         this.validator.checkNotCurrent(name);
      }
   }

   public final String getBranchName() {
      return this.branchName;
   }

   public final boolean isSwitchToBranch() {
      return this.switchToBranch;
   }

   public final boolean isConfirmed() {
      return this.confirmed;
   }
}
