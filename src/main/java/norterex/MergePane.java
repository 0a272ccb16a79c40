package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base pane that supplies a line-number ruler and navigation between changed nodes.
 */
public abstract class MergePane extends NavigablePanel {
    public MergePane(Composite composite, LineColorProvider colors, FontSettings settings, RangeIndex state, ColorScheme scheme) {
        super(checkArguments(composite, colors, settings, state, scheme), colors, settings, state, scheme);
        // The header is built; the subclass constructor stores its factory next.
        constructing.remove();
    }

    /**
     * The arguments are checked before the superclass builds the pane; returns the composite.
     */
    private static Composite checkArguments(Composite composite, LineColorProvider colors, FontSettings settings, RangeIndex state, ColorScheme scheme) {
        if (composite == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (colors == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (state == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (scheme == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        return composite;
    }

    /**
     * The factory of the pane whose constructor runs. The superclass builds the header before a
     * subclass constructor can store its factory, so the header reads the factory from here.
     */
    private static final ThreadLocal<MergePaneFactory> constructing = new ThreadLocal<MergePaneFactory>();

    /**
     * Called in the super arguments of a subclass constructor; returns the composite.
     */
    static Composite constructing(MergePaneFactory factory, Composite composite) {
        constructing.set(factory);
        return composite;
    }

    /**
     * The stored factory, or while the pane is built, the factory it is built by.
     */
    static MergePaneFactory factoryOf(MergePaneFactory stored) {
        return stored != null ? stored : constructing.get();
    }

    /**
     * The header above the text, built by the owner of the pane.
     */
    @Override
    protected final Control createHeader(Composite composite) {
        return createControl(composite);
    }

    protected abstract Control createControl(Composite scrolledParent);

    @Override
    protected final RulerBase createMainControl(Composite composite, ColorScheme scheme) {
        if (composite == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (scheme == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        LineNumberRuler ruler = new LineNumberRuler(composite, this, scheme);
        if (ruler == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return ruler;
    }

    /**
     * The index of the row that holds the caret.
     */
    public final int getCurrentIndex() {
        return getCaretLine();
    }

    /**
     * The data of the row at the index, a ConflictRow, or null where the row has none.
     */
    public final Object getRow(int index) {
        return getLineData(index);
    }

    /**
     * A pane without content, such as a missing side of the merge, shows its text disabled.
     */
    public final void setContentAvailable(boolean available) {
        setTextEnabled(available);
    }

    /**
     * A pane that is not scrollable by itself hides its own scroll bar; the merge view's shared
     * scroll bar moves it instead.
     */
    public final void setScrollable(boolean scrollable) {
        setVerticalBarVisible(scrollable);
    }

    /**
     * The remapper keeps the ids of the rows in step with every change of the text.
     */
    public final void setRemapper(EditorPositionRemapper remapper) {
        if (remapper == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        addChangeListener(remapper);
    }

    /**
     * Returns true when a changed node exists after the current row.
     */
    public final boolean installContextMenu() {
        return findNextChange() != null;
    }

    /**
     * Returns true when a changed node exists before the current row.
     */
    public final boolean registerCaretListeners() {
        return findPrevChange() != null;
    }

    public final void selectNextChange() {
        revealItem(findNextChange());
        setFocus();
    }

    public final void registerTextListeners() {
        revealItem(findPrevChange());
        setFocus();
    }

    /**
     * Walks forward from the current row's node and returns the first node whose state is changed,
     * or null.
     */
    private MergeDiffNode findNextChange() {
        ConflictRow row = (ConflictRow) getRow(getCurrentIndex());
        if (row == null) {
            return null;
        }
        MergeDiffNode node = row.getNode();
        MergeDiffNode current = (MergeDiffNode) node.getNext();
        for (; current != null; current = (MergeDiffNode) current.getNext()) {
            if (((DiffStatus) current.getText()).isChanged()) {
                return current;
            }
        }
        return null;
    }

    private MergeDiffNode findPrevChange() {
        int index = getCurrentIndex();
        ConflictRow row = (ConflictRow) getRow(index);
        if (row == null) {
            return null;
        }
        MergeDiffNode node = row.getNode();
        MergeDiffNode current = (MergeDiffNode) node.getPrevious();
        // When the row above belongs to another node that is still indexed, that node is skipped
        // as well, so the search starts one node further back.
        if (index > 0 && getRowIndex().contains(current) && getRow(index - 1) != null && ((ConflictRow) getRow(index - 1)).getNode() != node) {
            current = (MergeDiffNode) current.getPrevious();
        }
        for (; current != null; current = (MergeDiffNode) current.getPrevious()) {
            if (((DiffStatus) current.getText()).isChanged()) {
                return current;
            }
        }
        return null;
    }
}
