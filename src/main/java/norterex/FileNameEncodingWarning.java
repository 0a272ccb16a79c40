package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Notification for one repository whose configured file name encoding is platform-dependent; it
 * only contributes message text and offers no targets.
 */
final class FileNameEncodingWarning extends Notification {
    final VfsPath owner;

    FileNameEncodingWarning(String categoryId, String snippetId, String title, Severity severity, ReportContext handle, boolean persistent, VfsPath path) {
        super(categoryId, snippetId, title, severity, handle, persistent);
        this.owner = path;
    }

    @Override
    public List getTargets(MessageBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        builder.append("For the repository");
        // The root path gets no "at <label>" part, so the sentence reads "For the repository
        // platform-dependent encoding...".
        if (!owner.isRoot()) {
            builder.append(" at ");
            builder.setBold(true);
            builder.append(RepositoryConfigChecker.repositoryLabel(owner));
            builder.setBold(false);
        }

        builder.append(" platform-dependent encoding has been configured. You are using Git\u00a01.7.10 (or greater), for which file names are stored in unicode. This may cause troubles:\n\n" +
                "for non-ASCII file names, you will usually see unversioned/missing file pairs. In this case, re-clone the repository from scratch.");
        // No targets are offered; the warning consists of the text appended above.
        return Collections.emptyList();
    }

    @Override
    public void removeFrom(NotificationPublisher publisher) {
        if (publisher == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Removal always goes through the publisher, passing true for this notification.
        publisher.unpublish(this, true);
    }
}
