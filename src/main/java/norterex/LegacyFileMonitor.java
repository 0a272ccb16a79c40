package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Tells users on Java 1.6 that files changed outside the app are not refreshed automatically.
 */
class LegacyFileMonitor extends Notification {

    final NorteRexLauncher owner;

    LegacyFileMonitor(NorteRexLauncher owner, String key, String title, String text, Severity severity, NotificationHandle handle, boolean flag) {
        super(key, title, text, severity, handle, flag);
        this.owner = owner;
    }

    @Override
    public List getTargets(MessageBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        builder.append("Currently you are using Java\u00A01.6 which lacks support for file system change notifications.\nTo get automatic refresh when files have been changed outside of NorteRex/Hg, you should use Java\u00A01.7 (or newer).");
        // The notice points to no targets; it only adds text.
        return Collections.emptyList();
    }

    @Override
    public void removeFrom(NotificationPublisher publisher) {
        if (publisher == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Dismissing removes the notification from the publisher.
        publisher.unpublish(this, true);
    }
}
