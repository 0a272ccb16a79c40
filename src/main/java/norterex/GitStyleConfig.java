package norterex;

import java.util.Set;

import org.eclipse.jgit.util.StringUtils;

/**
 * A git-style configuration of sections, subsections and named values, loaded from and saved to
 * its file.
 */
public interface GitStyleConfig {

	void load();

	void save();

	String getString(String section, String subsection, String name);

	Set getSubsections(String section);

	void setBoolean(String section, String subsection, String name, boolean value);

	void setString(String section, String subsection, String name, String value);

	void unset(String section, String subsection, String name);

	void unsetSection(String section, String subsection);

	/**
	 * A missing or unparsable value gives the default.
	 */
	default boolean getBoolean(String section, String subsection, String name, boolean defaultValue) {
		// JGit reads true, yes, on and 1 as true and false, no, off and 0 as false, ignoring case.
		// A value such as "maybe", or a missing one, gives null and so the default.
		Boolean value = StringUtils.toBooleanOrNull(getString(section, subsection, name));
		return value != null ? value.booleanValue() : defaultValue;
	}

	/**
	 * These aliases forward to the abstract methods, so an implementation need only supply those.
	 */
	default String getValue(String section, String subsection, String name) {
		return getString(section, subsection, name);
	}

	default void setValue(String section, String subsection, String name, String value) {
		setString(section, subsection, name, value);
	}

	default void removeValue(String section, String subsection, String name) {
		unset(section, subsection, name);
	}
}
