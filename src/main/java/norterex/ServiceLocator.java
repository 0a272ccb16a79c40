package norterex;

import com.miratra.dvcs.transport.ssh.SshSettings;

/**
 * Persistable root that groups the separate settings areas behind one accessor each.
 */
public interface ServiceLocator extends Persistable {
    public ActionSettings getActionRegistry();

    public DateFormatSettings getHistory();

    public CompareViewSettings getToolBars();

    public SshSettings getTransport();

    public GitSettings getViewState();

    public PanelRegistry getFileTree();

    public TextComponentSettings getNotifications();

    public ConfigurableOptions getOptions();

    public CompareTypeSetting getUserInterface();

    public VcsRecordsSource getWindowState();

    public GeneralSettingsAware getPanels();

    public CompareSettings getCompareSettings();

    public DisplaySettings getDisplaySettings();

    /**
     * The remotes that the application keeps beside the repositories' own configuration.
     */
    public RemoteSettings getRemoteSettings();

    /**
     * The services of the running application (log and blame openers, SSH transport) that the
     * editors opened from the settings' windows use.
     */
    public ServiceContext getServiceContext();
}
