package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RecentProjectsSettings implements Persistable, ConfigurableOptions {
	
	private final History recentUrls = new History();
	private String lastProjectPath;
	private boolean useStandardSvnLayout;

	public RecentProjectsSettings() {
		// Starts in the user home only with Unix separators; elsewhere there is no start path.
		this.lastProjectPath = Platform.isUnixFileSeparator() ? SystemProperties.USER_HOME : null;
		this.useStandardSvnLayout = true;
	}
	
	public File getLastProjectFile() {
		return lastProjectPath != null ? new File(lastProjectPath) : null;
	}

	public void setLastProjectFile(@NotNull File lastProjectFile) {
		lastProjectPath = lastProjectFile.getAbsolutePath();
	}
	
	public String getLastPath() {
		return lastProjectPath;
	}

	public void add(File file) {
		setLastProjectFile(file);
	}

	public List getItems() {
		return recentUrls.getItems();
	}
	
	public boolean isEnabled() {
		return useStandardSvnLayout;
	}

	public void setEnabled(boolean enabled) {
		this.useStandardSvnLayout = enabled;
	}

	public void addClonedUrl(@NotNull String url) {
		// Keeps at most 10 cloned URLs.
		recentUrls.add(url, 10);
	}

	public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
		writer.writeString("lastProjectPath", lastProjectPath); //$NON-NLS-1$
		recentUrls.writeTo("lastClonedUrls", writer); //$NON-NLS-1$
		writer.writeBoolean("lastSvnUseStandardLayout", useStandardSvnLayout); //$NON-NLS-1$
	}
	
	public void readFrom(@NotNull PropertyReader reader) throws StorageException {
		lastProjectPath = reader.readString("lastProjectPath", lastProjectPath); //$NON-NLS-1$
		recentUrls.readFrom("lastClonedUrls", reader); //$NON-NLS-1$
		useStandardSvnLayout = reader.readBoolean("lastSvnUseStandardLayout", useStandardSvnLayout); //$NON-NLS-1$
	}
}
