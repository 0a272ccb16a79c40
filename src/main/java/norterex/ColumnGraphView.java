package norterex;

import java.util.List;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The graph column beside the commit graph text: one lane per distinct commit, ordered by date,
 * with a dot on each line of that commit joined to the next line of the same commit, and the
 * commit's date where its lines begin. Optionally each line shows its position in the log.
 */
final class ColumnGraphView extends RulerBase {
   private static final int LANE_WIDTH = 12;
   private static final int DOT_SIZE = 6;
   private static final int PADDING = 5;

   private final ChartViewFactory view;
   @Nullable
   private CommitLog data;
   @Nullable
   private Boolean showIndex;
   /**
    * Starts at both paddings, the width with no lanes and no text.
    */
   private int width = 2 * PADDING;

   ColumnGraphView(@NotNull Composite parent, @NotNull ChartViewFactory view, @NotNull ColorScheme colorScheme) {
      super(parent, colorScheme);
      this.view = view;
   }

   /**
    * The log whose lines the column draws; the width is measured again for it.
    */
   public void setData(@Nullable CommitLog data) {
      this.data = data;
      reset();
      redraw();
   }

   /**
    * Shows each line's position in the log when non-null; null hides it.
    */
   public void setShowIndex(@Nullable Boolean showIndex) {
      this.showIndex = showIndex;
      reset();
      redraw();
   }

   @Override
   public void updateWidth() {
      // One lane per distinct commit in the log.
      int lanes = data != null ? data.getCommits().size() : 0;
      int textWidth = 0;
      if (data != null && (data.hasDates() || showIndex != null)) {
         // A GC on the view measures text in the view's font; it holds native resources and is
         // disposed below.
         GC gc = new GC(view);
         gc.setFont(view.getFont());
         if (data.hasDates()) {
            // The last date is measured as the sample width of a date.
            textWidth += gc.stringExtent(view.getDateFormat().format(data.getDates().last())).x + PADDING;
         }
         if (showIndex != null) {
            // The widest index is the entry count, e.g. 120 entries measure "120".
            textWidth += gc.stringExtent(String.valueOf(data.getEntries().size())).x + PADDING;
         }
         gc.dispose();
      }
      // E.g. 3 lanes and no text: 5 + 3 * 12 + 0 + 5 = 46 pixels.
      width = PADDING + lanes * LANE_WIDTH + textWidth + PADDING;
   }

   @Override
   public int getWidth() {
      return width;
   }

   @Override
   protected void paintLines(@NotNull PaintEvent event) {
      CommitLog log = data;
      if (log == null) {
         return;
      }
      GC gc = event.gc;
      gc.setFont(view.getFont());
      // The dots are filled in the ruler's foreground color.
      gc.setBackground(gc.getForeground());
      List entries = log.getEntries();
      List commits = log.getCommits();
      int lineHeight = view.getLineHeight();
      int textX = PADDING + commits.size() * LANE_WIDTH + PADDING;
      // Clamped so a bottom index past the log's end reads no missing entry.
      int last = Math.min(view.getBottomLineIndex(), entries.size() - 1);
      // A negative top index is raised to 0.
      for (int line = Math.max(0, view.getTopLineIndex()); line <= last; line++) {
         CommitPair pair = (CommitPair) entries.get(line);
         Revision revision = pair.getFirst();
         int y = view.getLinePixel(line);
         int x = textX;
         if (showIndex != null) {
            // One-based position of the pair in the log, e.g. the first entry shows "1".
            String index = String.valueOf(log.indexOf(pair) + 1);
            gc.drawString(index, x, y, true);
            // Advances by the widest index, so dates line up whatever the index width.
            x += gc.stringExtent(String.valueOf(entries.size())).x + PADDING;
         }
         if (revision == null) {
            continue;
         }
         int lane = commits.indexOf(revision);
         // E.g. lane 2: 5 + 2 * 12 + 6 = 35, the center of the third lane.
         int centerX = PADDING + lane * LANE_WIDTH + LANE_WIDTH / 2;
         int centerY = y + lineHeight / 2;
         gc.fillOval(centerX - DOT_SIZE / 2, centerY - DOT_SIZE / 2, DOT_SIZE, DOT_SIZE);
         // A line continues to the next line only when both belong to the same revision.
         if (line + 1 < entries.size() && revision.equals(((CommitPair) entries.get(line + 1)).getFirst())) {
            gc.drawLine(centerX, centerY, centerX, centerY + lineHeight);
         }
         // The date is drawn only on the first line of a run of the same revision.
         boolean first = line == 0 || !revision.equals(((CommitPair) entries.get(line - 1)).getFirst());
         if (first && revision.getDate() != null) {
            gc.drawString(view.getDateFormat().format(revision.getDate()), x, y, true);
         }
      }
   }
}
