package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog whose only button is Close.
 */
public abstract class ButtonBarDialog extends PageHandle {
    @NotNull
    protected abstract Control createContent(@NotNull final Composite parent);

    protected ButtonBarDialog(final int n, @NotNull final Context context) {
        super(n, context);
    }

    protected void build(@NotNull final Shell shell) {
        final Composite composite = WidgetFactory.createComposite(shell);
        final Control content = this.createContent(composite);
        // on Mac only sheet-style dialogs get a close button
        if (!Platform.isMac() || (this.getShell().getStyle() & SWT.SHEET) != 0x0) {
            final ButtonPanel buttonPanel = new ButtonPanel(composite);
            // Result -1 equals cancel, so openConfirm returns false when Close is pressed.
            final Button closeButton = buttonPanel.addAction(new ButtonAction(this, DialogStrings.getCloseText(), -1), ButtonKind.CANCEL);
            this.setDefaultButton(closeButton);
            ContentAndButtonsDialog.layoutContent(content, buttonPanel.buildRowLayout(), composite);
            return;
        }
        // Content only, with the same margins as ContentAndButtonsDialog.layoutContent but no separator or button
        // bar.
        final ThemeSpacing spacing = ThemeProvider.getInstance().getSpacing();
        final GridHelper gridHelper = new GridHelper(composite);
        gridHelper.leftColumnAlt(spacing.topMargin);
        gridHelper.stretchColumnAlt();
        gridHelper.leftColumnAlt(spacing.rowGap);
        gridHelper.leftColumnAt(spacing.columnGap);
        gridHelper.stretchColumn();
        gridHelper.leftColumnAt(spacing.bottomMargin);
        gridHelper.placeControl(content, 1, 1);
    }
}
