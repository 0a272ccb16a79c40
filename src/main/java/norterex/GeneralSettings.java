package norterex;

import org.jetbrains.annotations.NotNull;

public final class GeneralSettings implements Persistable, PanelRegistry {
	private Boolean openInNewWindow;
	private boolean reopenLastProject = true;
	private Boolean autoExpandRepositoryRoots;
	private boolean warnUnpushed = true;
	private SettingsStore defaults;
	
	public Boolean getOpenInNewWindow() {
		return openInNewWindow;
	}
	
	public void setOpenInNewWindow(Boolean openInNewWindow) {
		this.openInNewWindow = openInNewWindow;
	}

	public boolean isReopenLastProject() {
		return reopenLastProject;
	}

	public boolean isOpenLast() {
		return isReopenLastProject();
	}

	public void setReopenLastProject(boolean reopenLastProject) {
		this.reopenLastProject = reopenLastProject;
	}
	
	public Boolean getAutoExpandRepositoryRoots() {
		return autoExpandRepositoryRoots;
	}

	public void setAutoExpandRepositoryRoots(Boolean autoExpandRepositoryRoots) {
		this.autoExpandRepositoryRoots = autoExpandRepositoryRoots;
	}
	
	/**
	 * With no explicit choice, only the top level is expanded: level 1 is expanded and 2
	 * collapsed.
	 */
	public ExpandLevel findPanel(int level) {
		if (autoExpandRepositoryRoots == null) {
			return level > 1 ? ExpandLevel.COLLAPSED : ExpandLevel.EXPANDED;
		} else {
			return autoExpandRepositoryRoots.booleanValue()
					? ExpandLevel.EXPANDED
					: ExpandLevel.COLLAPSED;
		}
	}
	
	public boolean isEnabled() {
		return warnUnpushed;
	}

	public void setEnabled(boolean warnUnpushed) {
		this.warnUnpushed = warnUnpushed;
	}
	
	/**
	 * Created lazily, so writeTo may store a null value when defaults were never requested.
	 */
	public SettingsStore getConfigDefaults() {
		if (defaults == null) {
			defaults = new SettingsStore();
		}
		return defaults;
	}

	public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
		writer.writeBoolean("openProjectInNewWindow", openInNewWindow); //$NON-NLS-1$
		writer.writeBoolean("reopenLastUsedProjectOnStartUp", reopenLastProject); //$NON-NLS-1$
		writer.writeBoolean("autoExpandRepositoryRoots", autoExpandRepositoryRoots); //$NON-NLS-1$
		writer.writeBoolean("showWarningUpushedChanges", warnUnpushed); //$NON-NLS-1$
		writer.writePersistable("configDefaults", defaults); //$NON-NLS-1$
	}

	public void readFrom(@NotNull PropertyReader reader) throws StorageException {
		openInNewWindow = reader.readBoolean("openProjectInNewWindow", openInNewWindow); //$NON-NLS-1$
		reopenLastProject = reader.readBoolean("reopenLastUsedProjectOnStartUp", reopenLastProject); //$NON-NLS-1$
		autoExpandRepositoryRoots = reader.readBoolean("autoExpandRepositoryRoots", autoExpandRepositoryRoots); //$NON-NLS-1$
		warnUnpushed  = reader.readBoolean("showWarningUpushedChanges", warnUnpushed); //$NON-NLS-1$
		// older settings stored the defaults under "projectDefaults"
		defaults = (SettingsStore) reader.readPersistable("configDefaults", reader.readPersistable("projectDefaults", defaults));
	}
}
