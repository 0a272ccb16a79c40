package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

/**
 * The top preferences category of the commands: one tab for the commit options and one for
 * pushing.
 */
final class AppearancePage implements PageSource {
    private final CommitOptionsPanel commitPanel = new CommitOptionsPanel();
    private final ForcePushPage pushPanel = new ForcePushPage();

    public AppearancePage() {
    }

    @NotNull
    @Override
    public String getTitle() {
        return "Commands";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        final TabFolder folder = WidgetFactory.createTabFolder(parent);
        // Each panel builds its controls on its own tab; the titles come from the panels.
        commitPanel.createControl(WidgetFactory.addTab(folder, commitPanel.getName()));
        pushPanel.createControl(WidgetFactory.addTab(folder, pushPanel.getTitle()));

        // Both tabs share one assigner, so their mnemonics do not clash.
        final MnemonicAssigner mnemonics = MnemonicAssigner.create();
        commitPanel.loadFrom(mnemonics);
        pushPanel.attachBinding(mnemonics);
        // Applied only after both panels are registered, so the letters are chosen over both tabs
        // together.
        mnemonics.apply();
        return folder;
    }

    public void loadSettings(@NotNull final ActionSettings settings) {
        commitPanel.setOptions(settings.getCommitSettings());
        pushPanel.loadFrom(settings.getPushSettings());
    }

    /**
     * Writes into the same settings objects that loadSettings reads from: commit options to the
     * commit settings, the push page to the push settings.
     */
    public void saveSettings(@NotNull final ActionSettings settings) {
        commitPanel.collectOptions(settings.getCommitSettings());
        pushPanel.saveTo(settings.getPushSettings());
    }
}
