package norterex;

import java.text.MessageFormat;

/**
 * Message patterns in MessageFormat syntax with one argument slot {0}.
 */
public class LogMessage {
	
	public static final LogMessage openingDirectory = new LogMessage("Opening directory {0}");
	public static final LogMessage sendingProperties = new LogMessage("Sending properties for {0}");
	public static final LogMessage openingFile = new LogMessage("Opening file {0}");
	/**
	 * Several constants share the same pattern text, but they are separate instances, so identity
	 * comparison tells them apart.
	 */
	public static final LogMessage sendingPropertiesAlt = new LogMessage("Sending properties for {0}");
	public static final LogMessage addingDirectory = new LogMessage("Adding directory {0}");
	public static final LogMessage deletingDirectory = new LogMessage("Deleting directory {0}");
	public static final LogMessage deletingFile = new LogMessage("Deleting file {0}");
	public static final LogMessage addingFile = new LogMessage("Adding file {0}");
	public static final LogMessage sendingDelta = new LogMessage("Sending delta for {0}");
	public static final LogMessage revisionCommitted = new LogMessage("Revision committed");
	/**
	 * The argument comes first here, so "trunk" gives "trunk deleted".
	 */
	public static final LogMessage deleted = new LogMessage("{0} deleted");
	public static final LogMessage addingDirectoryAlt = new LogMessage("Adding directory {0}");
	public static final LogMessage openingDirectoryAlt = new LogMessage("Opening directory {0}");
	public static final LogMessage addingFileAlt = new LogMessage("Adding file {0}");
	public static final LogMessage openingFileAlt = new LogMessage("Opening file {0}");
	public static final LogMessage changingProperties = new LogMessage("Changing properties of {0}");
	public static final LogMessage changingPropertiesAlt = new LogMessage("Changing properties of {0}");
	public static final LogMessage receivingDelta = new LogMessage("Receiving delta for {0}");
	private final String pattern;

	protected LogMessage(String pattern) {
		this.pattern = pattern;
	}
	
	@Override
	public String toString() {
		return pattern;
	}
	
	/**
	 * A new MessageFormat is built on each call; an apostrophe in the pattern would be treated as
	 * a quote.
	 */
	public String format(String s) {
		return (new MessageFormat(pattern)).format(new Object[] {
			s
		});
	}
}
