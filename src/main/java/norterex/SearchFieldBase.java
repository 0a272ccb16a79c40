package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Search text field with an optional popup menu: either the native SWT
 * search text or a custom one with search and clear icons.
 */
public abstract class SearchFieldBase
{
    private static boolean useNativeSearch;

    /**
     * Probes whether the platform keeps ICON_CANCEL on a search Text. The property
     * ui.search.useNative can override the result. Call this before create(), otherwise the custom
     * field is always used.
     */
    public static void detectNativeSearch(@NotNull Display d)
    {
        Shell shl = new Shell(d);
        {
            Text txt = new Text(shl, SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH);
            useNativeSearch = (txt.getStyle() & SWT.ICON_CANCEL) != 0;
        }
        // Disposing the shell also disposes the probe Text.
        shl.dispose();

        useNativeSearch = SystemProperties.getBooleanProperty("ui.search.useNative", useNativeSearch);
    }

    public static SearchFieldBase create()
    {
        return useNativeSearch ? new HintTextControl() : new SimpleSearchField();
    }

    protected Text textField;
    protected Menu menu;
    private boolean enabled = true;

    protected abstract Control createControl(String tip, boolean isFocusBox, int width, Composite parent);

    public final Control createWithDecorations(
        @NotNull String tip,
        boolean isFocusBox,
        int width,
        @NotNull Composite parent)
    {
        // textField is set by createControl, so the listeners below must be added after it.
        Control mainControl;
        if (Platform.isMac())
        {
            Composite combo = WidgetFactory.createComposite(parent);
            Control w = createControl(tip, isFocusBox, width, combo);

            // invisible combo sharing the cell with the field
            Combo dummyButton = new Combo(combo, SWT.BORDER | SWT.READ_ONLY);
            dummyButton.setVisible(false);

            GridHelper mz = new GridHelper(combo);
            mz.stretchColumnAlt();
            mz.stretchColumn();
            mz.placeControl(dummyButton, 0, 0, 1, 1, false, true, false, true);
            mz.placeControl(w, 0, 0, 1, 1, false, true, false, true);
            mainControl = combo;
        }
        else
        {
            mainControl = createControl(tip, isFocusBox, width, parent);
        }

        textField.addFocusListener(SelectAllOnFocus.getInstance());
        // The menu lives as long as the text field and is disposed with it.
        textField.addDisposeListener(new SearchFieldDisposeListener(this));

        return mainControl;
    }

    @NotNull
    public final Control getTextField()
    {
        return textField;
    }

    public final String getTrimmedText()
    {
        return StringUtil.emptyToNull(StringUtil.trimChars(textField.getText(), " \t", true, false));
    }

    public void setText(String text)
    {
        SelectAllOnFocus.setTextAndSelect(text, textField);
    }

    /**
     * The field owns the given menu; the previous menu is disposed first.
     */
    public final void setMenu(@NotNull Menu top)
    {
        disposeMenu();
        menu = top;
    }

    protected final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean enabled)
    {
        // updateEnabled runs only when the flag actually changes.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        updateEnabled();
    }

    protected void updateEnabled()
    {
        textField.setEnabled(enabled);
    }

    public final void bindAction(@NotNull UiAction rec)
    {
        UiUtils.addKeyBindings(rec, textField);
    }

    public final void focus()
    {
        textField.setFocus();
    }

    public final void addChangeCallback(@NotNull SearchTextListener changeCallback)
    {
        textField.addModifyListener(new ModifyCallbackListener(this, changeCallback));
    }

    /**
     * The same listener handles traversal and both key events so it can suppress plain arrow keys.
     */
    public final void attachFocusHandler(Control inputCtrl)
    {
        FocusKeyListener fkl = new FocusKeyListener(this, inputCtrl);
        textField.addListener(SWT.Traverse, fkl);
        textField.addListener(SWT.KeyUp, fkl);
        textField.addListener(SWT.KeyDown, fkl);
    }

    boolean isUpArrow(Event e)
    {
        // Only the bare arrow counts; any modifier key makes this false.
        return e.keyCode == SWT.ARROW_UP && e.stateMask == 0;
    }

    final boolean isDownArrow(Event e)
    {
        return e.keyCode == SWT.ARROW_DOWN && e.stateMask == 0;
    }

    final void disposeMenu()
    {
        if (menu == null) return;
        menu.dispose();
        menu = null;
    }

    protected SearchFieldBase()
    {
    }
}
