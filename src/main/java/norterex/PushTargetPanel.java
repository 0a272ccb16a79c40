package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog page offering a choice between pushing to the tracked or matching branch and pushing to a
 * custom ref.
 */
final class PushTargetPanel implements ControlChangeListener, PageContent, TrackingStrategy {

    public void onChanged(@NotNull BaseControl field) {
        updateCustomRefEnabled();
        if(field == customRadio && customRefField.isEnabled() && UiUtils.isVisibleChain(customRefField.getControl())) {
            customRefField.focus();
        }
    }

    public void validate(@NotNull BaseControl field) throws ActionAbortException {
        // Validation applies only while this panel is the active strategy.
        if(!dialog.isActiveStrategy(this)) {
            return;
        }
        if(field == customRefField) {
            String customRef = customRefField.getText();
            if(customRef == null) {
                throw new ActionAbortException("Enter the remote location to which the commits of the current branch should be pushed to.");
            }
            try {
                // The ref is checked by parsing it as the destination part of a refspec.
                RefSpec.parse((new StringBuilder()).append(":").append(customRef).toString());
            } catch(OperationException ex) {
                throw new ActionAbortException("Please specify a valid Git ref.");
            }
        }
    }

    public void reset() {
        customRefField.setText(view.getCustomRef());
    }

    public void configure(PushTargetView target) {
        if(customRadio.isSelected()) {
            target.setCustomRef(customRefField.getText());
        }
    }

    public PushTarget getStrategyFor(@NotNull NodeCacheView ref) {
        // Returns a tracked target only when the custom field is enabled, which happens only when
        // the custom radio is selected; otherwise it returns null, meaning the default target.
        return customRefField.isEnabled() ? PushTarget.tracked(customRefField.getRawValue()) : null;
    }

    public boolean isEnabled() {
        return trackingRadio.isSelected();
    }

    @NotNull
    public Control createControl(@NotNull MnemonicAssigner mnemonics, @NotNull ButtonRegistry validationFactory, @NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        RadioGroup group = new RadioGroup();
        trackingRadio = new RadioButtonField("Tracked or matching branch", group, composite);
        customRadio = new RadioButtonField(LabelFactory.create("Custom Ref"), group, composite);
        customRefField = TextEntryField.createReadOnly(null, composite);
        GridHelper helper = new GridHelper(composite);
        helper.leftColumnAlt();
        helper.leftSpacingWide();
        helper.leftColumnAlt();
        helper.leftSpacingWide();
        helper.leftColumnAlt();
        helper.leftColumn();
        helper.leftSpacingColumn();
        helper.leftColumn();
        helper.placeControl(LabelFactory.create("Push To", composite), 0, 0, false, true, false, true);
        helper.placeControl(trackingRadio.getControl(), 0, 2, 1, 3, false, true, false, false);
        helper.placeControl(customRadio.getControl(), 2, 2, false, true, false, false);
        helper.placeControl(customRefField.getControl(), 2, 4);
        trackingRadio.addListener(this);
        customRadio.addListener(this);
        validationFactory.register(trackingRadio, this);
        validationFactory.register(customRadio, this);
        validationFactory.register(customRefField, this);
        trackingRadio.applyTo(mnemonics);
        customRadio.applyTo(mnemonics);
        // Sets the initial enabled state, because the listeners only fire on later changes.
        updateCustomRefEnabled();
        return composite;
    }

    private void updateCustomRefEnabled() {
        boolean enabled = customRadio.isSelected();
        customRefField.setEnabled(enabled);
    }

    public PushTargetPanel(@NotNull PushTargetView view, @NotNull BranchTrackingPanel dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    private final BranchTrackingPanel dialog;
    private final PushTargetView view;
    private RadioButtonField trackingRadio;
    private RadioButtonField customRadio;
    private TextEntryField customRefField;
}
