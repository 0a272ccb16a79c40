package norterex;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Type-ahead search popup placed above the owner control; subclasses define the current row and
 * how a match is chosen.
 */
public abstract class SearchPopup {
    private final Control owner;

    Shell popupShell;
    Text searchText;
    Color highlightColor;

    protected abstract int getCurrentIndex();
    protected abstract boolean selectMatch(String query, int fromIndex, int direction);

    /**
     * Wraps one step past either end. Example: size 5 maps -1 to 4 and 5 to 0. It is not a general
     * modulo.
     */
    protected static int wrapIndex(int index, int size) {
        if (index < 0) {
            index = size - 1;
        } else if (index >= size) {
            index = 0;
        }
        return index;
    }

    protected SearchPopup(@NotNull Control owner) {
        this.owner = owner;
        owner.addKeyListener(new TypeAheadKeyListener(this, owner));
    }

    protected final void selectNext() {
        if (this.popupShell == null) {
            return;
        }
        // Starts from the row before the current one, so the current row itself is tested first.
        highlightMatch(getCurrentIndex() - 1, 1);
    }

    protected final void close() {
        if (this.popupShell == null) {
            return;
        }
        this.popupShell.dispose();
    }

    void open(@NotNull String seed) {
        int style = SWT.BORDER;
        if (Platform.isLinux()) {
            // No window trim on Linux.
            style |= SWT.NO_TRIM;
        }

        this.popupShell = new Shell(this.owner.getShell(), style);
        this.popupShell.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).extendedMargins(ThemeProvider.getInstance().getMargin(), 0, 0, 0).create());

        Control label = LabelFactory.create("Search For", this.popupShell);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true));

        this.searchText = new Text(this.popupShell, SWT.SINGLE);
        this.searchText.setText(seed);
        this.searchText.setSelection(seed.length());
        this.searchText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        this.searchText.addFocusListener(new FocusLostListener(this));
        this.searchText.addKeyListener(new KeyForwarder(this));
        this.searchText.addModifyListener(new SearchPopupTextListener(this));

        resizePopup();

        Point location = this.owner.toDisplay(0, 0);
        if (this.owner instanceof Table) {
            Table table = (Table) this.owner;
            location.y += table.getHeaderHeight();
        }
        // Placed just above the control, below a table's header, and clamped to the top of the
        // screen.
        this.popupShell.setLocation(location.x, Math.max(0, location.y - this.popupShell.getSize().y));

        Display display = label.getDisplay();
        Color background = display.getSystemColor(SWT.COLOR_INFO_BACKGROUND);
        Color foreground = display.getSystemColor(SWT.COLOR_INFO_FOREGROUND);
        label.setBackground(background);
        label.setForeground(foreground);
        this.popupShell.setBackground(background);
        this.popupShell.setForeground(foreground);

        this.popupShell.addDisposeListener(new PopupDisposeListener(this));
        this.popupShell.open();

        // Selects the first match of the seed text right after opening.
        highlightMatch(getCurrentIndex() - 1, 1);
    }

    final void resizePopup() {
        boolean useMagicSpace = false;
        // On Windows, an empty field is measured with a space in it and then emptied again.
        if (Platform.isWindows() && this.searchText.getCharCount() == 0) {
            // Measure with a placeholder character while the field is empty.
            this.searchText.setText(" ");
            useMagicSpace = true;
        }

        Point size = LayoutUtils.computeDefaultSize(this.popupShell);
        if (useMagicSpace) {
            this.searchText.setText("");
        }

        // Widened by 20 pixels but never wider than the owner control.
        size.x = Math.min(this.owner.getSize().x, size.x + 20);
        this.popupShell.setSize(size);
    }

    void handleKey(@NotNull KeyEvent e) {
        if (this.popupShell == null) {
            return;
        }

        Guard.require(!this.popupShell.isDisposed());
        switch (e.keyCode) {
            // These keys close the popup and are left for the control to handle.
            case SWT.CR:
            case SWT.ESC:
            case SWT.ARROW_LEFT:
            case SWT.ARROW_RIGHT:
            case SWT.PAGE_UP:
            case SWT.PAGE_DOWN:
            case SWT.KEYPAD_CR:
                close();
                return;
            case SWT.ARROW_UP:
                e.doit = false;
                highlightMatch(getCurrentIndex(), -1);
                return;
            // Unlike the other navigation keys this one breaks out instead of returning; both
            // paths end the method.
            case SWT.ARROW_DOWN:
                e.doit = false;
                highlightMatch(getCurrentIndex(), 1);
                break;
            case SWT.HOME:
                e.doit = false;
                highlightMatch(-1, 1);
                return;
            case SWT.END:
                e.doit = false;
                highlightMatch(0, -1);
                return;
            case SWT.F3:
                e.doit = false;
                boolean reverse = (e.stateMask & SWT.MOD2) != 0;
                highlightMatch(getCurrentIndex(), reverse ? -1 : 1);
                return;
        }
    }

    final void highlightMatch(int fromIndex, int direction) {
        if (this.searchText == null) {
            return;
        }

        // Values below -1 are raised to -1, so the first step lands on 0 when going forward.
        int safeIndex = Math.max(fromIndex, -1);
        if (selectMatch(this.searchText.getText(), safeIndex, direction)) {
            // null restores the default background once there is a match.
            this.searchText.setBackground(null);
        } else {
            // On a miss the field is tinted 20% toward red; the color is made once and disposed
            // with the popup.
            if (this.highlightColor == null) {
                Color background = this.searchText.getBackground();
                if (background == null) {
                    background = this.searchText.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
                }

                RGB base = background.getRGB();
                this.highlightColor = new Color(this.searchText.getDisplay(), blendColors(base, new RGB(255, 0, 0), 0.2));
            }
            this.searchText.setBackground(this.highlightColor);
        }
    }

    private RGB blendColors(RGB background, RGB accent, double ratio) {
        int red = blendChannel(background.red, accent.red, ratio);
        int green = blendChannel(background.green, accent.green, ratio);
        int blue = blendChannel(background.blue, accent.blue, ratio);
        return new RGB(red, green, blue);
    }

    private int blendChannel(int base, int accent, double ratio) {
        // Example: base 255 and accent 0 at ratio 0.2 give 204.
        int mixed = (int) Math.round((base * (1.0 - ratio)) + (accent * ratio));
        return MathUtil.clamp(0, mixed, 255);
    }
}
