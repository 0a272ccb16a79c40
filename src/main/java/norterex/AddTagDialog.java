package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for a tag name and an optional message, with two confirm buttons: plain add, and
 * add-and-push. A non-null toolTip explains why pushing is unavailable and appears on an info
 * icon.
 */
final class AddTagDialog extends ManagedAction implements PageContent
{
   private final BranchNameChecker tagRepository;
   private ButtonPanel buttonPanel;
   private final List<String> tagNames;
   private final String toolTip;
   private final UiAction pushAction;
   private EditableComboField tagNameField;
   private TextAreaItem messageField;
   private String tagName;
   private String message;
   private boolean overwrite;
   boolean pushRequested;
   private MnemonicAssigner buttonBar;

   public AddTagDialog( @NotNull String title, @NotNull BranchNameChecker tagRepository, @NotNull List<String> tagNames,
      String toolTip, @NotNull Context parent )
   {
      super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, title, "Enter the name of the tag to create and an optional message.", Icons.getDialogIcon(), parent);
      this.tagRepository = tagRepository;
      this.tagNames = tagNames;
      this.toolTip = toolTip;

      setTitle(BranchStrings.addTagTitle());
      getPrimaryAction().setTitle("Add Tag");
      // Both actions start disabled; setEnabled below always switches them together.
      getPrimaryAction().setEnabled(false);

      pushAction = new AddTagAndPushAction(this, toolTip);
      pushAction.setTitle("Add Tag & Push");
      pushAction.setEnabled(false);
   }

   @NotNull
   @Override
   protected Control createContent( @NotNull Composite parent )
   {
      Composite composite = WidgetFactory.createComposite(parent);

      tagNameField = new EditableComboField("Tag", composite);
      tagNameField.setItems(tagNames, false);

      messageField = new TextAreaItem("Message", true, composite);

      // Registers this page as the name field's handler; perform below rejects a null name and
      // checks it with tagRepository.
      getRegistrar().register(tagNameField, this);

      // buttonBar is created in layoutPage before the superclass lays out the page, so it must
      // already exist here.
      tagNameField.assignMnemonics(buttonBar);
      messageField.assignMnemonics(buttonBar);

      GridHelper layout = new GridHelper(composite);

      // Columns: label, gap, stretching field. Rows: name, gap, message label, gap, and a message
      // area that takes the extra height.
      layout.leftColumnAlt();
      layout.leftSpacingWide();
      layout.stretchColumnAlt();
      layout.leftColumn();
      layout.leftSpacingColumn();
      layout.leftColumn();
      layout.leftSpacingColumn();
      layout.stretchColumnAt(50);

      layout.placeWrapper(tagNameField, 0, 0);
      // The message label sits in row 2 and its text area in row 4, both spanning all three
      // columns.
      layout.placeControl(messageField.getPrimaryControl(), 2, 0, 1, 3, false, true, false, false);
      layout.placeControl(messageField.getSecondaryControl(), 4, 0, 1, 3);

      return composite;
   }

   @Override
   public void validate( @NotNull BaseControl widget ) throws ActionAbortException
   {
      if (widget == tagNameField)
      {
         String nameText = tagNameField.getText();
         if (nameText == null)
         {
            throw new ActionAbortException();
         }

         tagRepository.checkName(nameText);
      }
   }

   @Override
   protected void setEnabled( boolean state )
   {
      super.setEnabled(state);
      // Keeps the push action in step with the primary action.
      pushAction.setEnabled(state);
   }

   /**
    * The Cancel button, made on the button panel that buildButtons fills.
    */
   private Control getCancelControl()
   {
      return ButtonFactory.createButton(getCancelAction(), buttonPanel.getContents());
   }

   @Override
   protected void buildButtons( @NotNull ButtonPanel panel )
   {
      buttonPanel = panel;
      Label info = panel.addLabel(DialogIcons.getInfoSmallIcon());

      if (toolTip != null)
      {
         info.setToolTipText(toolTip);
      }
      else
      {
         // With no reason to show, the info icon stays hidden.
         info.setVisible(false);
      }

      Button okButton = panel.addAction(getPrimaryAction(), ButtonKind.AFFIRMATION);
      buttonBar.addButton(okButton);
      Button pushTagButton = panel.addAction(pushAction, ButtonKind.AFFIRMATION);
      buttonBar.addButton(pushTagButton);
      panel.addControlToGroup(getCancelControl(), ButtonKind.CANCEL);
      setDefaultButton(okButton);
   }

   @Override
   protected void layoutPage( @NotNull Shell shell )
   {
      // Created before super.layoutPage, which adds buttons and fields to it; apply runs once all
      // are added.
      buttonBar = MnemonicAssigner.create();
      super.layoutPage(shell);
      buttonBar.apply();
   }

   @Override
   protected boolean canProceed()
   {
      tagName = tagNameField.getText();
      message = messageField.getText();

      // An existing name needs confirmation. Declining refocuses the name field and keeps the
      // dialog open; overwrite is set only after the user agrees.
      if (tagRepository.isRemoteName(tagName))
      {
         if (!ConflictChecker.confirm(BranchStrings.addTagTitle(), "The tag '" + tagName + "' already exists. Do you want to overwrite it?",
            "Click '" + DialogStrings.getCancelText() + "' to choose a different tag name.", "Overwrite", true, getContext()))
         {
            tagNameField.focus();
            return false;
         }

         overwrite = true;
      }

      return true;
   }

   public String getTagName()
   {
      return tagName;
   }

   public String getMessage()
   {
      return message;
   }

   public boolean isOverwrite()
   {
      return overwrite;
   }

   public boolean isPushRequested()
   {
      return pushRequested;
   }
}
