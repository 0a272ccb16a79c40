package norterex;

import java.text.NumberFormat;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Shows how many files the table is hiding and puts the full explanation in a hover tip; it also
 * tints the table while the owner is active.
 */
final class HiddenFilesBar {
   /**
    * Shared by every instance and uses the default locale's digit grouping, for example "1,000,000
    * files hidden" in English.
    */
   private static final NumberFormat numberFormat;
   private final ColumnTable table;
   private final SearchTask searchTask;
   private final Activatable activatable;
   private final Label label;
   private final HoverTip hoverTip;
   final Color highlight;
   final Color shadow;

   public HiddenFilesBar(ColumnTable table, SearchTask searchTask, Activatable activatable, Composite parent) {
      if (table == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (searchTask == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (activatable == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (parent == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else {
         this.table = table;
         this.searchTask = searchTask;
         this.activatable = activatable;
         // The label starts hidden; update() shows it only when something is actually hidden.
         this.label = new Label(parent, SWT.NONE);
         this.label.setFont(Fonts.getResources().getSmallFont());
         this.label.setVisible(false);
         this.label.setAlignment(SWT.RIGHT);
         // The initial text holds a seven-digit count, and update() replaces it before the label
         // is ever shown.
         this.label.setText(formatHidden(1000000));
         this.hoverTip = new HoverTip(this.label);
         Display display = parent.getDisplay();
         Color listBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
         Color listSelectionBackground = display.getSystemColor(SWT.COLOR_RED);
         Color listSelectionForeground = display.getSystemColor(SWT.COLOR_YELLOW);
         // Both tint colors are owned by this bar and freed by the listener added on the parent
         // below.
         this.highlight = new Color(display, Fonts.blendColors(listBackground, listSelectionBackground, 0.1D));
         this.shadow = new Color(display, Fonts.blendColors(listBackground, listSelectionForeground, 0.1D));
         parent.addListener(SWT.Dispose, new TintColorDisposeListener(this));
      }
   }

   public Control getControl() {
      return this.label;
   }

   public void update(ChangeSummary changeSummary, int matchCount) {
      StyledTextBuilder text = new StyledTextBuilder();
      int hidden;
      Color backgroundColor;
      String pattern;
      // A search pattern takes priority over the change summary.
      if ((pattern = this.searchTask.getPattern()) != null) {
         List files = this.table.getRows();
         // Every match is visible, so there is nothing to report, and the tint is cleared too.
         if (files.size() == matchCount) {
            this.hideLabel();
            return;
         }

         // For example, 120 matches with 30 rows gives "90 files hidden".
         hidden = matchCount - files.size();
         backgroundColor = this.shadow;
         text.append(numberFormat.format((long)files.size()) + " of " + numberFormat.format((long)matchCount) + " files matched by pattern '" + pattern + "'.");
      } else {
         // Without a pattern or a summary, the bar has nothing to show.
         if (changeSummary == null) {
            this.hideLabel();
            return;
         }

         hidden = changeSummary.getTotal();
         changeSummary.write(text, numberFormat);
         // The table is tinted only when the summary reports modifications.
         backgroundColor = changeSummary.isModified() ? this.highlight : null;
      }

      this.label.setText(formatHidden(hidden));
      this.label.setVisible(true);
      this.hoverTip.setContent(text);
      // An inactive owner always gets the default background, whatever the reason for showing the
      // label.
      this.table.setBackground(this.activatable.isActive() ? backgroundColor : null);
   }

   /**
    * Hiding must also clear the tint, or the table keeps its last background.
    */
   private void hideLabel() {
      this.label.setVisible(false);
      this.table.setBackground(null);
   }

   private static String formatHidden(int hidden) {
      return numberFormat.format((long)hidden) + " files hidden";
   }

   static {
      numberFormat = NumberFormat.getIntegerInstance();
   }
}
