package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Class StageDialog asks the user which files to stage or unstage.
 */
final class StageDialog
      extends MessagePage
      implements ValueListener {

   private final String stageName;
   private final StageSelection files;

   private FileTreePanel panel;
   private FileSet selection;


   /**
    * Creates a new StageDialog.
    * 
    * @param title the title of the StageDialog
    * @param description the description of the StageDialog
    * @param stageName the text shown as message depending on the tree panel's state
    * @param buttonLabel the label of the primary button
    * @param windowState the state for remembering the size of the dialog
    * @param files the StageSelection to display
    * @param icon the icon of the dialog
    * @param owner the owner window
    * @precondition title != null && description != null && stageName != null && buttonLabel != null
    *    && windowState != null && files != null && icon != null && owner != null
    */
   public StageDialog(String title, String description,
                      String stageName, String buttonLabel,
                      WindowState windowState,
                      StageSelection files, Image icon, Context owner) {
      // The base class receives stageName as its initial message, so the dialog starts by showing
      // the prompt.
      super(SWT.DIALOG_TRIM | SWT.RESIZE, description, stageName, icon, owner);

      if (title == null) {
         throw new IllegalArgumentException();
      }

      if (description == null) {
         throw new IllegalArgumentException();
      }

      if (stageName == null) {
         throw new IllegalArgumentException();
      }

      if (buttonLabel == null) {
         throw new IllegalArgumentException();
      }

      if (windowState == null) {
         throw new IllegalArgumentException();
      }

      if (files == null) {
         throw new IllegalArgumentException();
      }

      if (icon == null) {
         throw new IllegalArgumentException();
      }

      if (owner == null) {
         throw new IllegalArgumentException();
      }

      // Only stageName and files are kept; the other arguments are consumed here and not needed
      // later.
      this.stageName = stageName;
      this.files = files;

      setTitle(title);
      getPrimaryAction().setLabel(buttonLabel);
      setPlacement(windowState);
   }


   /**
    * Updates the message according to the tree panel's state.
    * 
    * @param source the tree panel that changed
    */
   public void applyChoice(FileTreePanel source) {
      // The prompt is shown as a message only while the panel reports a confirmed state, and
      // cleared otherwise.
      setErrorMessage(source.isConfirmed() ?
                       stageName : null);
   }


   @Override
   protected Control createControl(Composite parent) {
      if (parent == null) {
         throw new IllegalArgumentException();
      }

      // The panel starts with an empty model; the real files are set after the listener is added
      // so the first input change is reported.
      panel = new FileTreePanel(TreeModels.EMPTY);
      Control control = panel.createControl(200, 300, null, parent);

      panel.addListener(this);
      panel.setInput(files, TreeOptions.DEFAULT);

      return control;
   }


   @Override
   protected boolean canProceed() {
      // The selection is captured when the dialog proceeds, because the panel is not read after
      // closing; getSelection returns null until then.
      selection = panel.getSelection();

      // Proceeding is never blocked, even with an empty selection.
      return true;
   }


   public FileSet getSelection() {
      return selection;
   }


   /**
    * Listener callback; the value is always the panel this dialog registered on.
    */
   public void onValue(Object value) {
      applyChoice((FileTreePanel) value);
   }
}
