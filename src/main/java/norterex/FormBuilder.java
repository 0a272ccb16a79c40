package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a status bar: the fields are added from left to right into one container, the first one
 * takes the spare width, and finish lays them out in one row, each after a separator.
 */
public final class FormBuilder {
    @NotNull
    private final Composite container;
    /**
     * The fields in the order they were added; finish lays them out in this order.
     */
    private final List controls = new ArrayList();

    public FormBuilder(@NotNull Composite parent) {
        // The annotation alone does not stop a null parent, so it is rejected here before any
        // widget is made.
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // All fields become children of this container, so finish can place them in one grid.
        this.container = new Composite(parent, SWT.NONE);
    }

    /**
     * Status fields use the small font of bars.
     */
    public static void applyFont(@NotNull Control control) {
        control.setFont(Fonts.getResources().getSmallFont());
    }

    @NotNull
    public Composite getContainer() {
        return container;
    }

    /**
     * A field showing the keyed status text, or the default text while no key has a value.
     */
    @NotNull
    public KeyedSink addPanel(@NotNull String defaultText) {
        // The field starts with the default text and falls back to it whenever no key has a value.
        DeferredLabel panel = new DeferredLabel(defaultText, container);
        controls.add(panel.getControl());
        return panel;
    }

    /**
     * Like addPanel, but the status text is shown on a flat button.
     */
    @NotNull
    public FormButton addButton(@NotNull String defaultText) {
        StatusButton button = new StatusButton(defaultText, container);
        controls.add(button.getControl());
        return button;
    }

    /**
     * A field sized for the given text, which it shows until the first update.
     */
    @NotNull
    public LabelTarget addField(@NotNull String initialText) {
        // The font is set here because the field does not apply the bar font itself.
        DeferredImageLabel field = DeferredImageLabel.create(initialText, true, container);
        applyFont(field.getControl());
        controls.add(field.getControl());
        return field;
    }

    /**
     * An image that reports a click to the listener as a selection.
     */
    @NotNull
    public TooltipTarget addImageButton(@NotNull Image image, @NotNull final SelectionListener listener) {
        final Label label = new Label(container, SWT.NONE);
        label.setImage(image);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                // Only the first mouse button counts as a click; other buttons are ignored.
                if (e.button != 1) {
                    return;
                }
                // A Label raises no selection events, so one is built from the mouse event,
                // carrying the label and the click position.
                Event event = new Event();
                event.widget = label;
                event.display = label.getDisplay();
                event.x = e.x;
                event.y = e.y;
                listener.widgetSelected(new SelectionEvent(event));
            }
        });
        controls.add(label);
        // The returned target keeps the builder and the label, so the label's tooltip can be set
        // later.
        return new LabelTooltipTarget(this, label);
    }

    /**
     * Lays out the fields added so far and returns the container.
     */
    @NotNull
    public Control finish() {
        // Two columns per field, one for its separator and one for the field; three fields give
        // six columns.
        GridLayout layout = new GridLayout(controls.size() * 2, false);
        layout.marginHeight = 1;
        layout.marginWidth = 2;
        layout.horizontalSpacing = 4;
        container.setLayout(layout);
        // Call finish once: each call adds another separator before every field.
        for (int i = 0; i < controls.size(); i++) {
            Control control = (Control) controls.get(i);
            Label separator = new Label(container, SWT.SEPARATOR | SWT.VERTICAL);
            // Moving the separator above its field in the z-order puts it in the column before the
            // field, since the grid places children in that order.
            separator.moveAbove(control);
            GridData separatorData = new GridData(SWT.CENTER, SWT.FILL, false, true);
            // With a height hint of 1 and vertical fill, the separator stretches to the row
            // without making the row taller.
            separatorData.heightHint = 1;
            separator.setLayoutData(separatorData);
            // The first separator is hidden but still takes its column, so every field keeps the
            // same pair of columns.
            separator.setVisible(i > 0);
            // Only the first field grabs spare width; the others stay at their preferred size.
            control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, i == 0, false));
        }
        return container;
    }

    /**
     * A flat button showing keyed status texts, the way DeferredLabel shows them.
     */
    private static final class StatusButton implements FormButton {
        private final Button button;
        private final KeyedValues values = new KeyedValues();
        private final String defaultText;

        StatusButton(String defaultText, Composite parent) {
            this.defaultText = defaultText;
            this.button = new Button(parent, SWT.FLAT);
            this.button.setText(defaultText);
            applyFont(this.button);
        }

        public Control getControl() {
            return button;
        }

        public void put(Comparable key, String text) {
            final String shown;
            // put may be called from any thread; the text to show is chosen under the lock, then
            // set on the UI thread.
            synchronized (this) {
                values.put(key, text);
                String current = (String) values.get();
                // The value returned by the keyed values wins; the default text is shown only when
                // it is null.
                shown = current != null ? current : defaultText;
            }
            Fonts.runLater(new Runnable() {
                public void run() {
                    // The update runs later, possibly after the bar was disposed, and then it is
                    // dropped.
                    if (!button.isDisposed()) {
                        button.setText(shown);
                        // The text width changes, so the row is laid out again.
                        button.getParent().layout();
                    }
                }
            });
        }
    }
}
