package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Collects labelled widgets and gives each a mnemonic letter that no other widget of the same
 * scope uses. Widgets whose text already holds a mnemonic keep it. A plain assigner works once
 * {@link #apply()} is called; a group (see {@link #createGroup()}) assigns each widget as it is
 * added. Children share the letters that their parent takes, but not those of their siblings.
 */
public final class MnemonicAssigner {

    public static MnemonicAssigner create() {
        return new MnemonicAssigner(null, false);
    }

    public static MnemonicAssigner createGroup() {
        return new MnemonicAssigner(null, true);
    }

    /** Same as {@link #createGroup()}: each widget gets its mnemonic as it is added. */
    public static MnemonicAssigner shared() {
        return createGroup();
    }

    private final MnemonicAssigner parent;
    private final boolean immediate;
    private final List<Widget> widgets = new ArrayList<Widget>();
    private final List<MnemonicAssigner> children = new ArrayList<MnemonicAssigner>();
    private final Set<Character> taken = new HashSet<Character>();

    private MnemonicAssigner(MnemonicAssigner parent, boolean immediate) {
        this.parent = parent;
        this.immediate = immediate;
    }

    /**
     * Returns a scope whose widgets avoid the letters of this one, but may reuse the letters of
     * the other children. It is assigned with this one.
     */
    public @NotNull MnemonicAssigner createChild() {
        // The child uses the same mode as its parent.
        MnemonicAssigner child = new MnemonicAssigner(this, immediate);
        if (immediate) {
            // An immediate child assigns as widgets come in, so it takes a copy of the parent's
            // letters now. Letters the parent takes later are not seen by the child.
            child.taken.addAll(taken);
        }
        children.add(child);
        return child;
    }

    public void addButton(@NotNull Button button) {
        add(button);
    }

    public void addLabel(@NotNull Label label) {
        add(label);
    }

    public void addMenuItem(@NotNull MenuItem item) {
        add(item);
    }

    /** Same as {@link #apply()}. */
    public void assign() {
        apply();
    }

    /** Same as {@link #apply()}. */
    public void assignChars() {
        apply();
    }

    /**
     * Assigns the mnemonics of every widget added so far, then those of the children.
     */
    public void apply() {
        // This starts afresh, so calling apply again does not keep letters from widgets that have
        // since been disposed or relabelled.
        taken.clear();
        if (parent != null) {
            taken.addAll(parent.taken);
        }
        // Reserving every existing mnemonic first lets a widget keep its letter even when an
        // earlier widget would otherwise have taken it.
        for (Widget widget : widgets) {
            reserve(widget);
        }
        for (Widget widget : widgets) {
            assign(widget);
        }
        // Children run after the parent so they see its letters. Each child starts from the
        // parent's set, never from a sibling's.
        for (MnemonicAssigner child : children) {
            child.apply();
        }
    }

    private void add(Widget widget) {
        widgets.add(widget);
        if (immediate) {
            reserve(widget);
            assign(widget);
        }
    }

    private void reserve(Widget widget) {
        // SWT throws on reading text from a disposed widget, so such widgets are skipped.
        if (widget.isDisposed()) {
            return;
        }
        MenuItemText text = new MenuItemText();
        text.parse(getText(widget));
        if (text.getMnemonic() != '\0') {
            // Letters are kept in upper case so that 'a' and 'A' clash.
            taken.add(Character.toUpperCase(text.getMnemonic()));
        }
    }

    private void assign(Widget widget) {
        if (widget.isDisposed()) {
            return;
        }
        MenuItemText text = new MenuItemText();
        text.parse(getText(widget));
        // A widget that already has a mnemonic, or that has no text, is left as it is.
        if (text.getMnemonic() != '\0' || text.getText().length() == 0) {
            return;
        }
        int index = findIndex(text.getText());
        // When no free letter or digit exists, the widget stays without a mnemonic.
        if (index < 0) {
            return;
        }
        char mnemonic = text.getText().charAt(index);
        taken.add(Character.toUpperCase(mnemonic));
        text.setMnemonic(mnemonic);
        text.setMnemonicIndex(index);
        setText(widget, text.getDisplayText());
    }

    /**
     * Prefers the first free letter that starts a word, then any free letter or digit.
     */
    private int findIndex(String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // For example, in "Save As" the word starts are index 0 ('S') and index 5 ('A').
            boolean wordStart = i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1));
            if (wordStart && isFree(ch)) {
                return i;
            }
        }
        for (int i = 0; i < text.length(); i++) {
            if (isFree(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private boolean isFree(char ch) {
        return Character.isLetterOrDigit(ch) && !taken.contains(Character.toUpperCase(ch));
    }

    private static String getText(Widget widget) {
        if (widget instanceof Button) {
            return ((Button) widget).getText();
        }
        if (widget instanceof Label) {
            return ((Label) widget).getText();
        }
        // Any other widget must be an Item, such as a MenuItem, or the cast fails.
        return ((Item) widget).getText();
    }

    private static void setText(Widget widget, String text) {
        if (widget instanceof Button) {
            ((Button) widget).setText(text);
        } else if (widget instanceof Label) {
            ((Label) widget).setText(text);
        } else {
            ((Item) widget).setText(text);
        }
    }
}
