package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lets the user pick the remote and the tracking options for a push.
 */
final class BranchTrackingPanel extends ManagedAction {
    /**
     * Shared fallback strategy; updateStrategy compares against this exact instance to pick which
     * control to show.
     */
    private final NoOpTrackingStrategy noOpStrategy = new NoOpTrackingStrategy();
    private final GitRepositorySnapshot repository;
    private final List selectedBranches;
    private final PushTargetView trackingSettings;
    private final PushTargetPanel remoteStrategy;
    private final List localBranches;

    private TreeModel remoteCombo;
    /**
     * Starts as the no-op strategy so onDetach, canProceed and onPageChanged work even when no
     * tracking options are shown.
     */
    private TrackingStrategy strategy = noOpStrategy;
    private LayoutComposite checkbox;
    private Control remoteControl;
    private Control checkboxControl;
    private CheckBoxField optionsPanel;
    private PushPlan result;

    public BranchTrackingPanel(@NotNull List selectedBranches, @NotNull List localBranches, @NotNull GitRepositorySnapshot repository,
                               @NotNull PushTargetView trackingSettings,
                               @NotNull Context context) {
        super(
                SWT.SHEET | SWT.DIALOG_TRIM,
                PushTexts.title(),
                PushTexts.message(),
                DirectoryIcons.pushIcon(),
                context);

        // At least one remote must be selected, since canProceed falls back to the first entry
        // when no combo exists.
        Guard.require(selectedBranches.size() >= 1);
        this.localBranches = localBranches;
        this.repository = repository;
        this.selectedBranches = selectedBranches;
        this.trackingSettings = trackingSettings;

        remoteStrategy = new PushTargetPanel(trackingSettings, this);

        getPrimaryAction().setText(PushTexts.okButton());
        getPrimaryAction().setTooltip(PushTexts.okButtonTooltip());
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        MnemonicAssigner mnemonics = MnemonicAssigner.create();

        optionsPanel = new CheckBoxField(PushTexts.optionsCheckbox(), composite);
        // With a single selected remote the combo stays null and that remote is used directly.
        if (selectedBranches.size() > 1) {
            // Only create remote combo if we actually have a real choice
            remoteCombo = RemoteCombos.create(PushTexts.remoteLabel(), composite);
            RemoteCombos.fill(remoteCombo, repository, selectedBranches);
            remoteCombo.addListener(new TrackingOptionListener(this));
            remoteCombo.assignMnemonics(mnemonics);
        } else {
            remoteCombo = null;
        }
        // The tracking area is built only for one non-remote local branch with some non-hosted
        // remote; otherwise checkbox stays null and updateStrategy returns early.
        if (shouldShowTrackingOptions()) {
            checkbox = new LayoutComposite(composite);
            remoteControl = remoteStrategy.createControl(mnemonics, getRegistrar(), checkbox);
            checkboxControl = WidgetFactory.createComposite(checkbox);
        }
        optionsPanel.applyTo(mnemonics);
        mnemonics.apply();


        // Must run after the combo and tracking controls exist, because it reads the combo
        // selection and switches the visible control.
        updateStrategy();

        GridHelper layout = new GridHelper(composite);
        layout.leftColumnAlt();

        layout.leftSpacingWide();
        layout.stretchColumnAlt();

        if (remoteCombo != null) {
            layout.placeWrapper(remoteCombo.getController(), layout.leftColumn(), 0);
            layout.leftSpacingColumn();
        }

        if (checkbox != null) {
            layout.placeControl(checkbox, layout.leftColumn(), 0, 1, 3);
            layout.leftSpacingColumn();
        }

        layout.placeControl(optionsPanel.getControl(), layout.leftColumn(), 0, 1, 3, true, true, true, false);

        return composite;
    }

    @Override
    protected void onDetach() {
        super.onDetach();

        strategy.reset();
    }

    @Override
    protected void releaseResources() {
        if (remoteCombo != null) {
            remoteCombo.dispose();
        }
    }

    @Override
    protected boolean canProceed() {
        TrackingPrompter prompter = new TrackingPrompter(repository.getRefs());
        // Same remote resolution as updateStrategy: combo selection if present, else the single
        // selected remote.
        RemoteItem remote = remoteCombo != null ? (RemoteItem) remoteCombo.getSelected() : (RemoteItem) selectedBranches.get(0);
        // Prompting only happens when the strategy reports itself enabled; the no-op strategy
        // always does.
        if (strategy.isEnabled()) {
            for (NodeCacheView d : (List<NodeCacheView>) localBranches) {
                if (prompter.needsTracking(d)) {
                    prompter.addPending(d);
                }
            }
            // A cancelled dialog aborts the push and leaves result unset.
            if (!prompter.confirmOptions(remote.getRepositoryType() != null, getContext())) {
                return false;
            }
        }
        // Stays false unless the prompter's dialog set it.
        boolean setupTracking = prompter.shouldSetupTracking();
        RefMapBuilder refs = new RefMapBuilder();
        for (NodeCacheView d : (List<NodeCacheView>) localBranches) {
            // A strategy-provided target wins; otherwise branches go through the default checks
            // and other refs are pushed as they are.
            PushTarget strategy1 = strategy.getStrategyFor(d);
            if (strategy1 != null) {
                refs.addRefTarget(d, strategy1);
            } else if (d.isBranch()) {
                PushDialog.checkBranch(d, prompter, repository.getRefs(), remote, refs);
            } else {
                refs.addRef(d);
            }
        }
        result = new PushPlan();
        result.add(new PushItem(
                repository,
                remote,
                refs.build(setupTracking),
                hasValidOptions()
        ));
        return true;
    }

    @Override
    protected void onPageChanged(int oldPage) {
        // Applies the stored tracking settings to the active strategy before the page change is
        // handled.
        strategy.configure(trackingSettings);

        super.onPageChanged(oldPage);
    }

    /**
     * Only set after canProceed returned true.
     */
    @NotNull
    public PushPlan getResult() {
        return result;
    }

    boolean isActiveStrategy(TrackingStrategy strategy) {
        return this.strategy == strategy;
    }

    private boolean hasValidOptions() {
        return optionsPanel.isSelected();
    }

    /**
     * Returns true when exactly one non-remote local branch is pushed and at least one selected
     * remote has no host info or is not hosted.
     */
    private boolean shouldShowTrackingOptions() {
        if (localBranches.size() != 1)
            return false;
        if (((NodeCacheView) localBranches.iterator().next()).isRemote())
            return false;
        for (Object selectedBranche : selectedBranches) {
            RemoteItem remote = (RemoteItem) selectedBranche;
            RemoteHostInfo type = remote.getHostInfo();
            if (type == null || !type.isHosted())
                return true;
        }
        return false;
    }

    /**
     * Called on creation and whenever the remote combo changes; hosted remotes use the no-op
     * strategy, others the remote target panel.
     */
    final void updateStrategy() {
        if (checkbox == null)
            return;

        RemoteItem remote = remoteCombo != null ? (RemoteItem) remoteCombo.getSelected() : (RemoteItem) selectedBranches.get(0);
        RemoteHostInfo type = remote.getHostInfo();
        if (type != null && type.isHosted()) {
            strategy = noOpStrategy;
        } else {
            strategy = remoteStrategy;
        }

        if (strategy == noOpStrategy) {
            checkbox.showControl(checkboxControl);
        } else {
            checkbox.showControl(remoteControl);
        }
    }
}
