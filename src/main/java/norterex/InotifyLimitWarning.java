package norterex;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Warning shown when file watching fails; on Linux with Java 7 or later it adds a link to
 * background help.
 */
class InotifyLimitWarning extends Notification {
    private final String helpUrl;
    private final String linkKey;
    final IOException cause;
    final FileMonitorTask owner;

    InotifyLimitWarning(FileMonitorTask owner, String id, String title, String message, Severity severity, NotificationHandle handle, boolean closeable, IOException cause) {
        super(id, title, message, severity, handle, closeable);
        this.helpUrl = "http://docs.vendor.example/howtos.html?page=config.filemonitor-linux-java7";
        // Key the link in the message uses; validateName compares incoming links against it.
        this.linkKey = linkKey("inotify-limit");
        this.owner = owner;
        this.cause = cause;
    }

    /**
     * Qualifies the name with this class, so the key cannot match a link of another notification.
     */
    private static String linkKey(String name) {
        return InotifyLimitWarning.class.getName() + "." + name;
    }

    @Override
    public List getTargets(MessageBuilder builder) {
        // Rejects a null builder before anything is written.
        if (builder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        builder.append("The following file monitor error occurred:\n\n");
        // Shows the exception's simple class name and message, e.g. "IOException: <message>".
        builder.append(this.cause.getClass().getSimpleName() + ": " + this.cause.getMessage());
        // The help link is only added on Linux with Java 7 or later, so clicks elsewhere never
        // reach validateName's match.
        if (Platform.isLinux() && JavaVersion.isJava7OrLater()) {
            builder.append("\n\n");
            builder.append("For background information and possible workarounds, please see ");
            builder.appendLink("this article", this.linkKey);
            builder.append(".");
        }

        // Only builds message text; it never returns any targets.
        return Collections.emptyList();
    }

    @Override
    public void validateName(String link) {
        if (link == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Only the link key this warning created opens the help page; other links are ignored.
            if (link.equals(this.linkKey)) {
                BrowserLauncher.openUrl("http://docs.vendor.example/howtos.html?page=config.filemonitor-linux-java7");
            }

        }
    }
}
