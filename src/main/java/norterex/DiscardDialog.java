package norterex;

import org.jetbrains.annotations.NotNull;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Shows one file list per mode: Index lists stagedChanges, HEAD lists unstagedChanges.
 */
final class DiscardDialog extends BaseDialog implements ValueListener<FileTable>,
                                                                ControlChangeListener
{
   private static final Named indexOption = new NamedItem(DiscardLabels.getIndexLabel());
   /**
    * Package-visible because DiscardSelectionListener compares the chosen mode with it.
    */
   static final Named headOption = new NamedItem(DiscardLabels.getHeadLabel());

   private final FileChangeSet stagedChanges;
   private final FileChangeSet unstagedChanges;
   final CompareDispatcher discardService;

   RadioGroupField modeChooser;
   private FileTable fileTable;
   private boolean resetToIndex;
   private DiscardResult result;


   public DiscardDialog(
      FileChangeSet stagedChanges,
      FileChangeSet unstagedChanges,
      CompareDispatcher discardService,
      @NotNull Context context)
   {
      super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE,
            "Discard local or staged changes",
            "Select the files for which changes should be discarded and whether to set " +
            "them back to Index or HEAD state.",
            DirectoryIcons.getDiscardImage(),
            context);

      this.stagedChanges = stagedChanges;
      this.unstagedChanges = unstagedChanges;
      this.discardService = discardService;

      setTitle(DiscardStrings.getTitle());
      getTitleLabel().setText(DiscardStrings.getResetLabel());
   }


   @Override
   public void onChanged(@NotNull BaseControl event)
   {
      updateFileSelection();
   }


   public void onSelectionChanged(FileTable table)
   {
      // An empty selection shows an error message, and any selection clears it.
      setErrorMessage(table.isEmpty() ? "Select at least one file to revert." : null);
   }

   public void onValue(FileTable table)
   {
      onSelectionChanged(table);
   }


   @Override
   @NotNull
   protected Control createControl(@NotNull Composite parent)
   {
      Composite composite = WidgetFactory.createComposite(parent);

      modeChooser = RadioGroupField.create(DiscardLabels.getRevertToLabel(), composite);
      modeChooser.addOption(headOption);
      modeChooser.addOption(indexOption);

      // Each option is marked by whether its list has entries. Index is preselected unless its
      // list is empty.
      modeChooser.setSelected(indexOption, !stagedChanges.isEmpty());
      modeChooser.setSelected(headOption, !unstagedChanges.isEmpty());
      modeChooser.select(stagedChanges.isEmpty() ? headOption : indexOption);

      fileTable = new FileTable(ChangeImageProvider.INSTANCE);
      Control table =
            fileTable.create(200, 400, new DiscardSelectionListener(this), composite);
      // The table is filled before the listeners are added. onSelectionChanged is then called once
      // so the error message matches the initial table.
      updateFileSelection();

      fileTable.addListener(this);
      modeChooser.addListener(this);
      onSelectionChanged(fileTable);

      MnemonicAssigner mnemonics = MnemonicAssigner.create();
      modeChooser.addTo(mnemonics);
      mnemonics.apply();

      GridHelper grid = new GridHelper(composite);
      grid.leftColumnAlt();
      grid.leftSpacingWide();

      grid.leftColumnAlt();
      grid.leftSpacingWide();
      grid.leftColumn();

      grid.leftSpacingColumn();
      grid.stretchColumn();
      grid.placeWrapper(modeChooser, 0, 0);
      grid.placeControl(table, 2, 0, 1, 4);

      return composite;
   }


   @Override
   protected void onDispose()
   {
      modeChooser.dispose();
   }


   @Override
   protected boolean applyResult()
   {
      // True when HEAD is chosen. DiscardAction passes it to the task's revert-to-HEAD flag.
      resetToIndex = modeChooser.getSelectedValue() == headOption;
      result = fileTable.getResult();

      return true;
   }


   public boolean isResetToIndex()
   {
      return resetToIndex;
   }


   public DiscardResult getResult()
   {
      return result;
   }


   private void updateFileSelection()
   {
      if (modeChooser.getSelectedValue() == indexOption)
      {
         fileTable.setItems(stagedChanges, SelectionMode.ALL);
      }
      else
      {
         fileTable.setItems(unstagedChanges, SelectionMode.ALL);
      }
   }
}
