package norterex;

import java.util.Collections;
import java.util.List;

/**
 * An issue to describe a missing properties support in the local repository.
 */
final class ClonedWithoutPropertiesIssue extends Notification {
    final VfsPath repository;

    ClonedWithoutPropertiesIssue(String title, String message, String explanation, Severity severity, ReportContext handle, boolean hideable, VfsPath path) {
        super(title, message, explanation, severity, handle, hideable);
        this.repository = path;
    }

    /**
     * Writes the whole message into the builder and adds the path only when the repository is not
     * the root. There are no targets.
     */
    @Override // norterex.Notification
    public List getTargets(MessageBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        builder.append("The repository");
        if (!this.repository.isRoot()) {
            builder.append(" at ");
            builder.setBold(true);
            builder.append(RepositoryConfigChecker.repositoryLabel(this.repository));
            builder.setBold(false);
        }
        builder.append(" has been cloned without support for all properties what may result in lossy merges (property changes might be missed). Please re-clone the repository to have the Merge functionality working properly.");
        return Collections.emptyList();
    }

    @Override // norterex.Notification
    public void removeFrom(NotificationPublisher publisher) {
        if (publisher == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Forwards to the publisher with the flag set to true.
        publisher.unpublish(this, true);
    }
}
