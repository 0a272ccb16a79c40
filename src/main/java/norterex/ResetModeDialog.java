package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that allows the user to set the reset mode.
 */
final class ResetModeDialog extends MessagePage {

    /**
     * The dialog reads the initial mode from this state and stores the chosen mode back into it
     * when "make default" is checked.
     */
    private final ResetModeState source;

    private RadioButtonField softRadio;
    private RadioButtonField mixedRadio;
    private RadioButtonField hardRadio;
    /**
     * Holds the make-default button added in addButtons; it is read in canProceed.
     */
    private Button workTreeCheckbox;

    /**
     * Exists only while layoutPage runs; it is null before and after, so createDialogArea and
     * addButtons must be called from inside layoutPage.
     */
    private MnemonicAssigner layoutHelper;
    /**
     * Set only by canProceed; null until the dialog has been confirmed.
     */
    private ResetMode selectedMode;

    /**
     * Creates a new <code>ResetModeDialog</code> instance.
     *
     * @param  src  the source to read from and to write the result to
     * @param  uiContext  the context of the dialog
     */
    public ResetModeDialog(ResetModeState src, Context uiContext) {
        // The numeric style value is passed through unchanged to the base class.
        super(SWT.SHEET | SWT.DIALOG_TRIM, "Reset to a commit",
          "Select how the Index and working tree should be handled.", ToolbarIcons.getResetIcon(), checkArguments(src, uiContext));

        // Assigned only after super returns, while checkArguments already ran inside the super
        // call.
        source = src;

        setTitle(ResetStrings.getTitle());
        getMessagePanel().setMessage(ResetStrings.getMessage());
    }

    /**
     * Runs as an argument of the super call, so both arguments are checked before the base class
     * receives the context.
     */
    private static Context checkArguments(ResetModeState src, Context uiContext) {
        if (src == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (uiContext == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return uiContext;
    }

    /**
     * Creates the dialog contents.
     *
     * @param  parent  the parent to use
     *
     * @return  the client area of the dialog
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        Composite comp = WidgetFactory.createComposite(parent);

        RadioGroup group = new RadioGroup();
        // All three fields share one radio group, so exactly one of them can be selected.
        softRadio = new RadioButtonField(ResetStrings.getSoftDescription(), group, comp);
        mixedRadio = new RadioButtonField(ResetStrings.getMixedDescription(), group, comp);
        hardRadio = new RadioButtonField(ResetStrings.getHardDescription(), group, comp);

        // May be null when no mode has been stored yet.
        ResetMode mode = source.getMode();

        // A missing stored mode, and NONE, both fall back to the first radio button; any other
        // unknown mode is rejected.
        if (mode == null || mode == ResetMode.SOFT) {
            softRadio.commit();
        } else if (mode == ResetMode.MIXED) {
            mixedRadio.commit();
        } else if (mode == ResetMode.HARD) {
            hardRadio.commit();
        } else if (mode == ResetMode.NONE) {
            softRadio.commit();
        } else {
            // A new ResetMode constant needs a branch here, or opening the dialog throws.
            throw new CheckFailedException();
        }

        // Each field registers with the mnemonic assigner, which is only available during
        // layoutPage.
        softRadio.applyTo(layoutHelper);
        mixedRadio.applyTo(layoutHelper);
        hardRadio.applyTo(layoutHelper);

        GridHelper gl = new GridHelper(comp);

        // Defines alternating spacer and fill or grow rows; controls are placed on rows 0, 4 and 8
        // and their labels on rows 2, 6 and 10.
        gl.leftColumnAlt();

        gl.leftColumnAlt();
        gl.leftColumn();
        gl.stretchColumn();
        gl.leftColumn();
        gl.stretchColumn();
        gl.leftColumn();
        gl.stretchColumn();
        gl.leftColumn();
        gl.stretchColumn();
        gl.leftColumn();
        gl.stretchColumn();
        gl.leftColumn();

        gl.placeControl(softRadio.getControl(), 0, 0, 1, 2, true, true, true, false);
        gl.placeControl(Labels.createLabel(ResetStrings.getSoftExplanation(),
          Fonts.getHeading().getFont(), comp), 2, 1);
        gl.placeControl(mixedRadio.getControl(), 4, 0, 1, 2, true, true, true, false);
        gl.placeControl(Labels.createLabel(ResetStrings.getMixedWarning(),
          Fonts.getHeading().getFont(), comp), 6, 1);
        gl.placeControl(hardRadio.getControl(), 8, 0, 1, 2, true, true, true, false);
        gl.placeControl(Labels.createLabel(ResetStrings.getHardWarning(),
          Fonts.getHeading().getFont(), comp), 10, 1);

        if (comp == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return comp;
    }

    /**
     * Lays out the dialog while mnemonics are being assigned to its controls.
     *
     * @param  parent  the shell of the dialog
     */
    @Override
    protected void layoutPage(Shell parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // The assigner is created before the superclass layout, which builds the dialog area and
        // buttons, and it is applied once they all exist.
        layoutHelper = MnemonicAssigner.create();

        // The base class layout calls createDialogArea and addButtons, which both use
        // layoutHelper.
        super.layoutPage(parent);

        layoutHelper.apply();
        // Cleared so that controls created after layout cannot register with an assigner that has
        // already been applied.
        layoutHelper = null;
    }

    /**
     * Adds the dialog buttons.
     *
     * @param  panel  the panel to add the buttons to
     */
    @Override
    protected void addButtons(ButtonPanel panel) {
        if (panel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Added before super.addButtons adds the remaining buttons.
        workTreeCheckbox = panel.addButton(DialogStrings.getMakeDefaultText());
        // The button joins mnemonic assignment; this relies on addButtons being called during
        // layoutPage.
        layoutHelper.addButton(workTreeCheckbox);

        super.addButtons(panel);
    }

    /**
     * Code which is run when the dialog is about to close.
     *
     * @return  <code>true</code> if the dialog may be closed, <code>false</code> if not
     */
    @Override
    protected boolean canProceed() {
        // Read in SOFT, MIXED, HARD order; with one shared radio group only one of them can be
        // selected.
        if (softRadio.isSelected()) {
            selectedMode = ResetMode.SOFT;
        } else if (mixedRadio.isSelected()) {
            selectedMode = ResetMode.MIXED;
        } else if (hardRadio.isSelected()) {
            selectedMode = ResetMode.HARD;
        } else {
            // The radio group guarantees one selection, so reaching this branch would break that
            // rule.
            throw new CheckFailedException();
        }

        // workTreeCheckbox exists only after addButtons has run during layout.
        if (workTreeCheckbox.getSelection()) {
            // The stored default changes only when the checkbox is selected; otherwise the choice
            // applies to this reset alone.
            source.setMode(selectedMode);
        }

        // Closing is never refused; selectedMode is set before this returns.
        return true;
    }

    /**
     * Opens the dialog and waits until it is closed.
     *
     * @return  <code>true</code> if the user confirmed the reset, <code>false</code> if cancelled
     */
    public boolean confirm() {
        // After a true result getMode returns the chosen mode.
        return openConfirm();
    }

    /**
     * The panel above the content that shows the title and the help message.
     *
     * @return  the message panel
     */
    private MessagePanel getMessagePanel() {
        return getHelpPanel();
    }

    /**
     * Gets the selected reset mode.
     *
     * @return  the mode the user has selected
     */
    public ResetMode getMode() {
        // Read into a local so the null check and the return see the same value.
        ResetMode mode = selectedMode;

        // Null until canProceed has run, so calling this before the dialog is confirmed throws.
        if (mode == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return mode;
    }

}
