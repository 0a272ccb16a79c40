package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the toolbar dialog for a toolbar: the user picks the buttons and their order, and on OK the
 * toolbar takes them over and its settings key is recorded, so the toolbars are rebuilt and saved.
 */
public class ToolBarSettingsAction extends UiAction implements ConfirmDialogPage {
    private final ToolbarStructure toolbar;
    private final String key;
    private final ActionRegistry actions;
    @Nullable
    private final Set allowed;
    private final StateHolder stateHolder;
    private final ToolbarPreferences preferences;
    private final Context context;
    private ToolbarPanel panel;

    public ToolBarSettingsAction(@NotNull ToolbarStructure toolbar, @NotNull String key, MenuFactory menuFactory, ActionMenu root,
                                 @NotNull ActionRegistry actions, MenuBarStructure menuBar, WindowStateSource window,
                                 @NotNull StateHolder stateHolder, @NotNull Context context) {
        // No allowed set and no preferences are passed, so only the state holder hears of an
        // accepted change.
        this(toolbar, key, actions, null, stateHolder, null, context);
    }

    protected ToolBarSettingsAction(@NotNull ToolbarStructure toolbar, @NotNull String key, @NotNull ActionRegistry actions,
                                    @Nullable Set allowed, @Nullable StateHolder stateHolder,
                                    @Nullable ToolbarPreferences preferences, @NotNull Context context) {
        this.toolbar = toolbar;
        this.key = key;
        this.actions = actions;
        this.allowed = allowed;
        this.stateHolder = stateHolder;
        this.preferences = preferences;
        this.context = context;
    }

    @Override
    protected void execute() {
        // A new panel on each run, so a dialog never starts from a previous run's choices;
        // createControl relies on it being set here.
        panel = new ToolbarPanel(actions);
        // onAccepted runs only when openConfirm reports true; the toolbar has by then taken over
        // the buttons in onOkPressed.
        if (new ConfirmDialog(this, context).openConfirm()) {
            onAccepted();
        }
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Control control = panel.createControl(parent);
        // Filled only after its control exists, from the toolbar's current buttons and the allowed
        // set.
        panel.populate(toolbar, allowed);
        return control;
    }

    public void setProgressIndicator(@Nullable MnemonicAssigner progressIndicator) {
    }

    public boolean shouldShowCheckBox() {
        return false;
    }

    /**
     * The toolbar takes over the dialog's buttons while the dialog's controls still exist.
     */
    public void onOkPressed() {
        panel.applyTo(toolbar);
    }

    public void setApplyToAll(boolean applyToAll) {
    }

    /**
     * The change, which OK gave the toolbar, is announced under the key.
     */
    public void onAccepted() {
        // Either receiver may be null; when both are set, both are told under the same key.
        if (stateHolder != null) {
            stateHolder.record(key);
        }
        if (preferences != null) {
            preferences.record(key);
        }
    }

    public void onDialogClosed() {
    }
}
