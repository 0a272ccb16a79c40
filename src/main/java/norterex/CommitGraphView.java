package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

/**
 * Shows the commit list in a table and keeps several color providers in step with it. Only one
 * provider is active at a time.
 */
public final class CommitGraphView implements EditorPresenter {
   /**
    * Shared sentinels that setJumpTarget compares by identity.
    */
   public static final LicenseHelper JUMP_TOP = new LicenseHelper();
   public static final LicenseHelper JUMP_BOTTOM = new LicenseHelper();
   final AbstractTextView table;
   final CommitMenuPopulator menuPopulator;
   final HoverTip textUpdater;
   final HighlightColors colorProvider;
   final ScaledColorProvider branchColors;
   final AuthorColorProvider lineColors;
   private final HighlightSource highlightSource;
   private final List listeners;
   final ColorByPanelBuilder selectionModel;
   ColumnGraphView pane;
   ColorProviderBase activeColors;
   private CommitLog revisionSet;
   Font font;

   public static CommitGraphView create(
           Composite parent,
           CommitFormatter formatter,
           EditorThemeProvider editorFactory,
           ColorByPanelBuilder selectionModel,
           DateFormat dateFormat,
           CommitMenuPopulator menuPopulator) {
      if (parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (formatter == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (editorFactory == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (selectionModel == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (dateFormat == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if (menuPopulator == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else {
         Display display = parent.getDisplay();
         ColorScheme model = editorFactory.createPresenter(display);
         FontSettings fontSettings = editorFactory.getSettings();
         CommitGraphView view = new CommitGraphView(parent, formatter, model, fontSettings, selectionModel, dateFormat, menuPopulator);
         // The color scheme created here is reset when the control is disposed.
         view.getControl().addDisposeListener(new ModelDisposeListener(model));
         return view;
      }
   }

   private CommitGraphView(
           Composite parent,
           CommitFormatter commitFormatter,
           ColorScheme colorScheme,
           FontSettings fontSettings,
           ColorByPanelBuilder builder,
           DateFormat dateFormat,
           CommitMenuPopulator menuPopulator) {
      if (parent == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (commitFormatter == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (colorScheme == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (fontSettings == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (builder == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if (dateFormat == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else if (menuPopulator == null) {
         throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
      } else {
         // Created first, because the listeners added below may call back into this view.
         this.listeners = new ArrayList();
         this.selectionModel = builder;
         this.menuPopulator = menuPopulator;
         Display display = parent.getDisplay();
         this.colorProvider = new HighlightColors(colorScheme, display);
         this.branchColors = new ScaledColorProvider(colorScheme, display);
         this.lineColors = new AuthorColorProvider(colorScheme, display);
         // Highlighting is the default active coloring.
         this.activeColors = this.colorProvider;
         // The table is built before anything that reads it and receives this view.
         this.table = new ChartViewFactory(this, parent, this.colorProvider, fontSettings, colorScheme, dateFormat);
         this.table.getViewer().addSelectionListener(new SelectionFocusListener(this));
         LayoutUtils.setPreferredSize(this.table, new Point(200, 200));
         this.table.setEditFlag(false);
         this.table.setSelectable(false);
         this.highlightSource = new ColorProviderSource(this);
         this.table.addDisposeListener(new DisposeCleanup(this));
         this.selectionModel.addListener(new ColorByChoiceListener(this));
         this.textUpdater = new HoverTip(this.pane);
         this.textUpdater.setListener(new PointClickHandler(this, commitFormatter));
         this.textUpdater.setDelay(10000);
         this.table.addFocusListener(new FocusRefresher(this));
         this.table.addResizeListener(new ResizeRefresher(this));
         this.installMenu();
         this.installRowMenu();
      }
   }

   public void setFontProvider(FontProvider provider) {
      if (provider == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Font prevFont = this.font;
         // The new font is applied before the old one is disposed, so the table never holds a
         // disposed font. This view owns every font it creates.
         this.font = provider.createFont(this.table.getDisplay());
         this.table.setFont(this.font);
         if (prevFont != null) {
            prevFont.dispose();
         }

      }
   }

   public void setTabWidth(int width) {
      this.table.setTabWidth(width);
   }

   public void setMarked(boolean marked) {
      this.table.setMarked(marked);
   }

   public void setShowIndex(boolean showIndex) {
      this.pane.setShowIndex(showIndex ? Boolean.valueOf(false) : null);
   }

   /**
    * The font of the view, as setFontProvider sets it.
    */
   public void setModel(FontProvider model) {
      setFontProvider(model);
   }

   /**
    * The tab width, as the text view settings hand it in.
    */
   public void setCaretPosition(int position) {
      setTabWidth(position);
   }

   /**
    * Whether whitespace is shown, as the text view settings hand it in.
    */
   public void setEditable(boolean editable) {
      setMarked(editable);
   }

   /**
    * Whether line numbers are shown, as the text view settings hand it in.
    */
   public void setModified(boolean modified) {
      setShowIndex(modified);
   }

   public void refresh() {
      this.table.refreshColors();
   }

   public EditorView getEditor() {
      AbstractTextView t = this.table;
      if (t == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return t;
      }
   }

   public void addListener(EditorPresenterListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.listeners.add(listener);
      }
   }

   public void setMaxWidth(Integer width) {
      this.textUpdater.setMaxWidth(width);
   }

   public Control getControl() {
      AbstractTextView r = this.table;
      if (r == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return r;
      }
   }

   /**
    * Call this before getSelectedRevision, getJumpTarget or any row coloring, because those read
    * revisionSet.
    */
   public void setRevisions(CommitLog revisions) {
      if (revisions == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.revisionSet = revisions;
         List entries = revisions.getEntries();
         // lines and entries stay parallel: line i shows entry i.
         List lines = new ArrayList(entries.size());
         Iterator iterator = entries.iterator();

         while(iterator.hasNext()) {
            CommitPair entry = (CommitPair)iterator.next();
            lines.add(entry.getText());
         }

         this.table.setText(lines, entries);
         // Every provider gets the new data before the colors are refreshed and the row colors are
         // rebuilt, so nothing repaints with stale data.
         this.selectionModel.applyData(revisions);
         this.colorProvider.setRevisions(revisions);
         this.branchColors.setData(revisions);
         this.lineColors.setData(revisions);
         this.pane.setData(revisions);
         this.table.refreshColors();
         this.applyRowColors();
      }
   }

   public void setSelected(Revision revision) {
      this.colorProvider.setSelected(revision);
   }

   /**
    * Uses the caret line as the index into entries. The merged-through revision is preferred over
    * the first revision.
    */
   public Revision getSelectedRevision() {
      int line = this.table.getCaretLine();
      List entries = this.revisionSet.getEntries();
      // An empty list has no row under the caret.
      if (entries.isEmpty()) {
         return null;
      } else {
         CommitPair pair = (CommitPair)entries.get(line);
         Revision revision = pair.getSecond();
         if (revision != null) {
            return revision;
         } else {
            revision = pair.getFirst();
            return revision;
         }
      }
   }

   public void addPaintListener(PositionSink listener) {
      this.table.addPaintListener(listener);
   }

   /**
    * At the very top or bottom this returns a sentinel, so the position survives a change in
    * content. Otherwise it records the line at the vertical middle and the caret line.
    */
   public LicenseHelper getJumpTarget() {
      int updatePixel = this.table.getTopPixel();
      if (updatePixel == 0) {
         LicenseHelper jumpTarget = JUMP_TOP;
         if (jumpTarget == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         }

         return jumpTarget;
      } else if (updatePixel >= this.table.getMaxScrollPixel()) {
         LicenseHelper jumpTarget = JUMP_BOTTOM;
         if (jumpTarget == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         }

         return jumpTarget;
      } else {
         int center = this.table.getClientArea().height / 2;
         int line = this.table.getLineIndexAt(center);
         int caretLine = this.table.getCaretLine();
         LineJump jumpTarget = new LineJump(line, caretLine);
         if (jumpTarget == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return jumpTarget;
         }
      }
   }

   /**
    * Target types other than the two sentinels and LineJump are ignored.
    */
   public void setJumpTarget(LicenseHelper target) {
      if (target == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (target == JUMP_TOP) {
         this.table.setTopPixel(0);
      } else if (target == JUMP_BOTTOM) {
         // Integer.MAX_VALUE asks for the farthest scroll position.
         this.table.setTopPixel(Integer.MAX_VALUE);
      } else if (target instanceof LineJump) {
         LineJump jump = (LineJump)target;
         this.table.revealLineAt(jump.getLine(), jump.getCaretLine());
      }

   }

   public void addLineHighlighter(LineHighlighter highlighter) {
      if (highlighter == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.table.addLineHighlighter(highlighter);
      }
   }

   public Point getSize() {
      return this.table.getSelection();
   }

   public String getSelectionText() {
      return this.table.getText();
   }

   private void installMenu() {
      Menu menu = new Menu(this.pane);
      this.pane.setMenu(menu);
      menu.addMenuListener(new CommitMenuListener(this, menu));
   }

   private void installRowMenu() {
      this.table.addLineHighlighter(new RowMenuHandler(this));
   }

   /**
    * Keeps the table and activeColors in step, then rebuilds the row colors to match.
    */
   void setColorProvider(ColorProviderBase colorProvider) {
      this.table.setColorProvider(colorProvider);
      this.activeColors = colorProvider;
      this.applyRowColors();
   }

   private void applyRowColors() {
      // A new styler each time, bound to the current revision set.
      CommitColorProvider colorProvider = new CommitColorProvider(this.revisionSet, this.highlightSource);
      this.table.setLineColorProvider(this.revisionSet.getEntries(), colorProvider);
   }

   /**
    * A listener that adds listeners while this loop runs makes the ArrayList iterator throw
    * ConcurrentModificationException.
    */
   final void notifyListeners() {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         EditorPresenterListener listener = (EditorPresenterListener)iterator.next();
         listener.onAttached(this);
      }

   }

}
