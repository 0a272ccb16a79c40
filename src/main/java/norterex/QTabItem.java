package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * A tab item within a {@link CustomTabFolder}.
 */
@SuppressWarnings("javadoc")
public final class QTabItem extends Item {

	/** Owner tab folder */
    private final CustomTabFolder folder;

    /** X position */
    private int x;

    /** Y position */
    private int y;
    
    /** Widget width */
    private int width;
    
    /** Widget height */
    private int height;

    /** My control */
    private Control control;

    /** Text to display */
    private String overrideText;

    /** Text the override was based on */
    private String originalText;

    /** Previously cached width */
    private int cachedWidth;

    /** Internal trimming */
    private Rectangle trim;

    /** Custom tab margins */
    private int margin;

    /** Layout row */
    private int row;

    /** Is this tab closeable? */
    private boolean closeable;

    /** Is this tab selected? */
    private boolean selected;


    /**
     * Constructs a new instance of this class given its parent (which must be a <code>CustomTabFolder</code>) and a style value describing its behavior and appearance. The item is added to the end of the items maintained by its parent.
     *
     * <p>The style value is either one of the style constants defined in class <code>SWT</code> which is applicable to instances of this class, or must be built by <em>bitwise OR</em>'ing together (that is, using the <code>int</code> "|" operator) two or more of those <code>SWT</code> style constants. The class description lists the style constants that are applicable to the class. Style bits are also inherited from superclasses. </p>
     *
     * @param parent a CustomTabFolder object representing the parent of the new instance
     * @param style the style of the control to construct
     * @param control control
     */
    public QTabItem(final Control control, final CustomTabFolder parent, int style) {
        // Adds a fixed style bit to the caller's style.
        super(parent, style | 0x80000);


        this.trim = new Rectangle(0, 0, 0, 0);
        this.margin = 8;
        this.row = 0;

        // The control must be live and a direct child of this folder, else SWT raises an error.
        if (control.isDisposed()) SWT.error(SWT.ERROR_WIDGET_DISPOSED);
        if (control.getParent() != parent) SWT.error(SWT.ERROR_UNSPECIFIED);

        this.folder = parent;
        this.control = control;
        this.closeable = ((style & SWT.CLOSE) != 0);

        // Appends at the end of the folder's items.
        parent.insertItem(this, parent.getItemCount());

        // A newly selected tab shows its control filling the client area.
        if (parent.indexOf(this) == parent.getSelectionIndex()) {
            control.setBounds(parent.getClientArea());
            control.setVisible(true);
        } else {
            final QTabItem selection = parent.getSelection();

            // Hidden unless it is the currently selected tab's control, so a control shared by two
            // tabs stays visible.
            if (selection == null || control != selection.control) {
                control.setVisible(false);
            }
        }
    }

    /**
     * Disposes the receiver and frees any operating system resources associated with it.
     *
     * <p>NOTE: This method is not called recursively on the tab items contained within the receiver's parent. </p>
     *
     * <p>NOTE: This method is not called recursively on the tab folder which contains the tab items. If the control has child widgets, all disposed widgets in the entire widget hierarchy must be disposed of by the application in order to release their operating system resources. </p>
     */
    @Override
    public void dispose() {
        // A second dispose does nothing.
        if (isDisposed()) return;

        // Removed from the folder before the base dispose, while the item is still usable.
        folder.removeItem(this);
        super.dispose();

        control = null;
        overrideText = null;
        originalText = null;
    }

    /**
     * Images are not supported.
     *
     * @param image the image to display on the receiver (may be <code>null</code>)
     */
    @Override
    public void setImage(final Image image) {
        // Images always throw, so callers must not set one.
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the receiver's text. The string may include the mnemonic character and line delimiters.
     *
     * @param string the new text
     */
    @Override
    public void setText(final String string) {
        checkWidget();
        if (string == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);

        // Compare inherited text to avoid wiping out an override
        if (!string.equals(getText())) {
            super.setText(string);
            // New text invalidates the override base and cached width.
            originalText = null;
            cachedWidth = 0;

            // Text length could have changed, so the tabs need a new layout.
            if (!folder.tryLayout(false)) {
                folder.refreshTabs();
                folder.layoutTabs();
            }
        }
    }

    /**
     * Answers whether the receiver has an empty size.
     *
     * @return true if the width or height is zero
     */
    boolean isEmpty() {
        // A tab with zero width or height is treated as empty.
        return (width == 0 || height == 0);
    }

    /**
     * Returns a rectangle which describes the receiver's geometry relative to its parent composite.
     *
     * @return the receiver's bounding rectangle
     */
    Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    /**
     * Returns the control that is used to fill the client area of the tab folder when the user selects the tab item.
     *
     * @return the control
     */
    public Control getControl() {
        checkWidget();
        return control;
    }

    /**
     * Returns the effective text for this tab. If no override text is set
     * and the real text changed since the override was based on it, the
     * real text is returned.
     *
     * @return The displayed text
     */
    String getEffectiveText() {
        checkWidget();

        // Returns the override when set; with neither set this returns null.
        if (overrideText != null || originalText == null) {
            return overrideText;
        }

        final String string = getText();
        // An override whose base text changed is ignored in favour of the current text.
        if (!originalText.equals(string)) {
            return string;
        }

        return overrideText;
    }


    /**
     * is this tab selected?
     */
    boolean isSelected() {
        checkWidget();
        return selected;
    }

    /**
     * Returns the folder which contains the receiver.
     *
     * @return the receiver's parent
     */
    public CustomTabFolder getFolder() {
        return folder;
    }

    int getX() {
        return x;
    }

    void setX(int value) {
        this.x = value;
    }

    int getY() {
        return y;
    }

    void setY(int value) {
        this.y = value;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int value) {
        this.width = value;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int value) {
        this.height = value;
    }

    String getOriginalText() {
        return originalText;
    }

    void setOriginalText(String value) {
        this.originalText = value;
    }

    int getCachedWidth() {
        return cachedWidth;
    }

    void setCachedWidth(int value) {
        this.cachedWidth = value;
    }

    public Rectangle getTrim() {
        // Returns the same Rectangle, so callers' changes reach this tab.
        return this.trim;
    }

    int getMargin() {
        return margin;
    }

    void setMargin(int value) {
        this.margin = value;
    }

    int getRow() {
        return row;
    }

    void setRow(int value) {
        this.row = value;
    }

    boolean isCloseable() {
        return closeable;
    }

    void setSelected(boolean value) {
        this.selected = value;
    }
}
