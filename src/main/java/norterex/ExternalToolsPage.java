package norterex;

import java.util.Collections;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Preferences page listing external tools in a four-column table with add/edit buttons.
 */
public final class ExternalToolsPage implements PageSource, ListSelection {
   private final Context context;
   private final int toolIndex;
   final String title;
   private ColumnTable table;
   private SelectionController tableViewer;

   /**
    * title and context must be non-null; toolIndex is passed on as the description label's width
    * hint.
    */
   public ExternalToolsPage(String title, Context context, int toolIndex) {
      if(title == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.title = title;
         this.context = context;
         this.toolIndex = toolIndex;
      }
   }

   public String getTitle() {
      // The shown title comes from the message bundle, not the title field, which only labels the
      // tool dialogs.
      return ExternalToolsMessages.getPageTitle();
   }

   /**
    * Builds a 3x3 grid: the wrapped description spans column 0, the table sits at (2,0) and the
    * buttons at (2,2); columns/rows 1 are gaps.
    */
   public Control createControl(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Composite comp = WidgetFactory.createComposite(parent);
         this.table = new ColumnTable(false, comp);
         this.table.addColumn(new RefNameColumn(this, ExternalToolsMessages.getPatternColumnTitle()));
         this.table.addColumn(new SubjectColumn(this, ExternalToolsMessages.getCommandColumnTitle()));
         this.table.addColumn(new ToolArgumentsColumn(this, ExternalToolsMessages.getArgumentsColumnTitle()));
         this.table.addColumn(new DateColumn(this, ExternalToolsMessages.getOptionsColumnTitle()));
         this.table.setPreferredSize(new Point(180, 120));
         Control topRightControl = this.table.getControl();
         this.tableViewer = new SelectionController(this.table);
         // The first matching tool is used, so the list has Move Up/Down as the compare page's.
         ActionBar editorButtons = new KeyedDualTableChooser(this.tableViewer, this);
         Control filterControl = editorButtons.createToolbar(Collections.emptyList(), comp);
         // Mnemonics are assigned after the buttons exist and applied once, so keys do not clash
         // within this page.
         MnemonicAssigner mnemonicAssigner = MnemonicAssigner.create();
         editorButtons.updateButtons(mnemonicAssigner);
         mnemonicAssigner.apply();
         GridHelper layouter = new GridHelper(comp);
         // The table's column and row take the room the dialog gives.
         layouter.stretchColumnAlt();
         layouter.leftSpacingWide();
         layouter.leftColumnAlt();
         layouter.leftColumn();
         layouter.leftSpacingColumn();
         layouter.stretchColumn();
         Control label = Labels.createWrappedLabel(ExternalToolsMessages.getDescription(), Fonts.getInstance().getDefaultFont(), this.toolIndex, comp);
         layouter.placeControl(label, 0, 0, 1, 3);
         layouter.placeControl(topRightControl, 2, 0);
         layouter.placeControl(filterControl, 2, 2);
         if(comp == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return comp;
         }
      }
   }

   public ObservableList getItems() {
      // Only valid after createControl, since tableViewer is created there.
      return this.tableViewer.getCurrent();
   }

   public Object getSelected(ActionBar dialog) {
      // Returns null if the dialog is cancelled.
      return new FileTypeEditorPage("Add external tool", DialogStrings.getAddTitle(), this.title, this.context).getValue();
   }

   public boolean editTool(FileTypeOpener tool, ActionBar dialog) {
      return new FileTypeEditorPage("Edit external tool", DialogStrings.getEditTitle(), this.title, this.context).setValue(tool);
   }

   /**
    * Shows the registry's list and preselects the first row when there is one.
    */
   public void refresh(ExternalToolRegistry registry) {
      ObservableList tools = registry.getTools();
      this.tableViewer.setCurrent(tools);
      if(tools.size() > 0) {
         this.table.selectFirst();
      }

   }

   /**
    * Untyped bridge for the list's Edit button; non-FileTypeOpener items fail with ClassCastException.
    */
   public boolean trySelect(Object tool, ActionBar dialog) {
      return this.editTool((FileTypeOpener)tool, dialog);
   }
}
