package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Page that edits the URL of a remote. The URL is copied out of the field in canProceed, so getUrl
 * reflects the field as it was when the page proceeded.
 */
final class ConfigureRemotePage extends ManagedAction implements PageContent {
    private final RemoteDefinition remote;
    private final File gitConfigFile;
    private TextEntryField remotePanel;
    private String url;

    public ConfigureRemotePage(@Nullable RemoteDefinition remote, @NotNull File file, @NotNull Context context) {
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "Configure the remote repository", "Change the URL of the remote repository.", context);
        this.remote = remote;
        this.gitConfigFile = file;
        setTitle("Configure Remote");
        getPrimaryAction().setText("Store");
    }

    @Override
    public void validate(@NotNull BaseControl baseControl) throws ActionAbortException {
        // Only the URL field can veto the action, and only while it holds no URL. Events from
        // other controls always pass.
        if (baseControl == remotePanel && remotePanel.getUrl() == null) {
            throw new ActionAbortException();
        }
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);

        remotePanel = AddRemoteDialog.createUrlField(null, gitConfigFile, composite);
        // With no remote the field starts empty; otherwise it is prefilled with
        // remote.getUrl(true).
        if (remote != null) {
            remotePanel.setUrl(remote.getUrl(true));
        }
        getRegistrar().register(remotePanel, this);

        MnemonicAssigner mnemonics = MnemonicAssigner.createGroup();
        remotePanel.attachBinding(mnemonics);

        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftSpacingWide();
        grid.stretchColumnAlt();
        grid.leftColumn();

        grid.placeWrapper(remotePanel, 0, 0);
        return composite;
    }

    @Override
    protected boolean canProceed() {
        // Snapshot of the field value; getUrl reads this copy, not the widget.
        this.url = remotePanel.getUrl();
        return true;
    }

    @NotNull
    public String getUrl() {
        // Throws until canProceed has run with a non-null URL in the field.
        String url = this.url;
        if (url == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return url;
    }
}
