package norterex;

import org.jetbrains.annotations.NotNull;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Asks whether clean up should also prune recent objects and optimize more aggressively. The
 * answers are read back through isPrune and isOptimize.
 */
final class CleanUpDialog extends BaseDialog
{
   private CheckBoxField pruneBox;
   private CheckBoxField optimizeBox;
   private boolean prune;
   private boolean optimize;


   public CleanUpDialog(
      @NotNull Context context)
   {
      super(
            SWT.SHEET | SWT.DIALOG_TRIM,
            "Clean up the local repository",
            "Clean up will prune unreachable objects and optimize the local repository" +
            " in order to reduce disk space and increase performance.",
            context);

      setTitle(CleanUpStrings.getLabel());
      getTitleLabel().setText(CleanUpStrings.getLabel());
   }


   @Override
   @NotNull
   protected Control createControl(@NotNull Composite parent)
   {
      Composite composite = WidgetFactory.createComposite(parent);

      pruneBox = new CheckBoxField("Also prune recently created objects", composite);
      optimizeBox =
            new CheckBoxField("Optimize repository more aggressively (may take a while)", composite);
    
      // Both boxes join one assigner before apply(), so their mnemonics are chosen together.
      MnemonicAssigner mnemonics = MnemonicAssigner.create();
      pruneBox.applyTo(mnemonics);
      optimizeBox.applyTo(mnemonics);
      mnemonics.apply();

      GridHelper grid = new GridHelper(composite);
      grid.leftColumnAlt();
      grid.leftColumn();

      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.placeControl(pruneBox.getSecondaryControl(), 0, 0, 1, 1, true, true, true, false);
      grid.placeControl(optimizeBox.getSecondaryControl(), 2, 0, 1, 1, true, true, true, false);

      return composite;
   }


   @Override
   protected boolean applyResult()
   {
      // The choices are copied into fields here, so the getters never read the check boxes after
      // the dialog has closed.
      prune = pruneBox.isSelected();
      optimize = optimizeBox.isSelected();
      return true;
   }


   public boolean isPrune()
   {
      return prune;
  }

  public boolean isOptimize()
  {
     return optimize;
 }
}
