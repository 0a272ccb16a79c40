package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The "Color by" choice of the commit graph view: the selected revision, the branches or the
 * authors. The panel offers the branch and author choices only while there are revisions to
 * color; listeners are told when the choice changes.
 */
public final class ColorByPanelBuilder {
   /**
    * These values are the stored choice that listeners compare against.
    */
   public static final int SELECTION = 0;
   public static final int BRANCH = 1;
   public static final int AUTHOR = 2;

   private final List listeners = new ArrayList();
   private int choice = SELECTION;
   private boolean hasData;
   private RadioButtonField selectionOption;
   private RadioButtonField branchOption;
   private RadioButtonField authorOption;

   public void addListener(ChangeListener listener) {
      // A listener may be added only once; adding it again fails the guard.
      Guard.require(!this.listeners.contains(listener));
      this.listeners.add(listener);
   }

   public int getChoice() {
      return this.choice;
   }

   /**
    * Without revisions only the selection coloring remains, and the choice falls back to it.
    */
   public void applyData(CommitLog revisions) {
      this.hasData = !revisions.getEntries().isEmpty();
      // Before createControl the options do not exist yet; hasData is kept and applied when they
      // are made. All three are made together, so checking one is enough.
      if (this.branchOption != null) {
         this.branchOption.setEnabled(this.hasData);
         this.authorOption.setEnabled(this.hasData);
      }
      if (!this.hasData) {
         setChoice(SELECTION);
      }
   }

   public Control createControl(Composite parent) {
      Composite panel = WidgetFactory.createComposite(parent);
      RadioGroup group = new RadioGroup();
      this.selectionOption = new RadioButtonField("Selection", group, panel);
      this.branchOption = new RadioButtonField("Branch", group, panel);
      this.authorOption = new RadioButtonField("Author", group, panel);
      (this.choice == BRANCH ? this.branchOption : this.choice == AUTHOR ? this.authorOption : this.selectionOption).commit();
      this.branchOption.setEnabled(this.hasData);
      this.authorOption.setEnabled(this.hasData);
      group.addChangeListener(new ChangeListener() {
         public void onChanged() {
            // Neither branch nor author selected means SELECTION.
            setChoice(branchOption.isSelected() ? BRANCH : authorOption.isSelected() ? AUTHOR : SELECTION);
         }
      });
      // One row of three columns, one per choice, separated by the theme's gap.
      GridHelper grid = new GridHelper(panel);
      int gap = ThemeProvider.getInstance().getGap();
      int selectionColumn = grid.leftColumnAlt();
      int branchColumn = grid.leftColumnAlt(gap);
      int authorColumn = grid.leftColumnAlt(gap);
      int row = grid.leftColumn();
      grid.placeControl(this.selectionOption.getControl(), selectionColumn, row);
      grid.placeControl(this.branchOption.getControl(), branchColumn, row);
      grid.placeControl(this.authorOption.getControl(), authorColumn, row);
      return panel;
   }

   private void setChoice(int choice) {
      // An unchanged choice notifies no one.
      if (this.choice == choice) {
         return;
      }
      this.choice = choice;
      // Listeners are called over a copy, so one may add a listener while being notified.
      for (Iterator iterator = new ArrayList(this.listeners).iterator(); iterator.hasNext(); ) {
         ((ChangeListener) iterator.next()).onChanged();
      }
   }
}
