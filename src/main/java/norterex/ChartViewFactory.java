package norterex;

import java.text.DateFormat;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The table of the commit graph view: a text view with one line per commit, and beside it, as
 * its ruler, the graph column that draws the commits' lanes and dates. It has no header.
 */
final class ChartViewFactory extends AbstractTextView {
   final CommitGraphView owner;
   private final DateFormat dateFormat;

   ChartViewFactory(@NotNull CommitGraphView owner, @NotNull Composite parent, @NotNull ColorProviderBase colors,
                    @NotNull FontSettings fontSettings, @NotNull ColorScheme colorScheme, @NotNull DateFormat dateFormat) {
      super(parent, colors, fontSettings, colorScheme);
      // These checks run only after the superclass constructor returned, which has already built
      // the layout.
      if (owner == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (dateFormat == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      }
      this.owner = owner;
      this.dateFormat = dateFormat;
      // The graph column was created as the main control while the superclass built the layout;
      // the view reaches it as its pane.
      owner.pane = (ColumnGraphView) getMainControl();
   }

   /**
    * The format of the dates the graph column shows; read when the column paints, after
    * construction.
    */
   @NotNull
   public DateFormat getDateFormat() {
      return this.dateFormat;
   }

   @Override
   protected Control createHeader(Composite parent) {
      return null;
   }

   @Override
   protected RulerBase createMainControl(Composite parent, ColorScheme settings) {
      if (parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (settings == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      }
      // Called from the superclass constructor before owner and dateFormat are assigned. The graph
      // view gets this view and must read the date format later.
      return new ColumnGraphView(parent, this, settings);
   }
}
