package org.eclipse.jgit.treewalk;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.CoreConfig;

/**
 * The core options that decide how files are written to and read from the working tree: the file
 * mode flag, the autocrlf conversion and the configured line ending (core.eol).
 */
public class WorkingTreeOptions2 {
	/** Parses the options out of a repository's configuration; the configuration caches them. */
	public static final Config.SectionParser<WorkingTreeOptions2> KEY = new Config.SectionParser<WorkingTreeOptions2>() {
		// One instance per parsed configuration; the fields are final, so a changed setting takes
		// effect only when parsed again.
		public WorkingTreeOptions2 parse(final Config config) {
			return new WorkingTreeOptions2(config);
		}
	};

	private final boolean fileMode;
	private final CoreConfig.AutoCRLF autoCRLF;
	private final String eol;

	private WorkingTreeOptions2(final Config config) {
		// File mode bits count unless core.filemode is set to false.
		fileMode = config.getBoolean(ConfigConstants.CONFIG_CORE_SECTION, ConfigConstants.CONFIG_KEY_FILEMODE, true);
		// An unset core.autocrlf means no conversion.
		autoCRLF = config.getEnum(ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_AUTOCRLF, CoreConfig.AutoCRLF.FALSE);
		// Kept as the raw string, with no default and no check of its value.
		eol = config.getString(ConfigConstants.CONFIG_CORE_SECTION, null, "eol");
	}

	public boolean isFileMode() {
		return fileMode;
	}

	/** @return the core.autocrlf setting */
	public CoreConfig.AutoCRLF getAutoCRLF() {
		return autoCRLF;
	}

	/** @return the core.eol setting, or null when it is not set */
	public String getEOL() {
		return eol;
	}
}
