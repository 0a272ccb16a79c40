package norterex;

import java.util.Collections;
import java.util.List;

/**
 * An issue to describe multiple remotes in the local repository.
 */
final class MultipleRemotesIssue extends Notification {
    final VfsPath repository;

    MultipleRemotesIssue(String title, String message, String explanation, Severity severity, ReportContext handle, boolean hideable, VfsPath path) {
        super(title, message, explanation, severity, handle, hideable);
        this.repository = path;
    }

    /**
     * Builds the full message in the builder. The location is emphasized and omitted for the root
     * repository. No targets are returned.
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
        builder.append(" has multiple remotes defined (either Git or SVN). This kind of configuration is not supported and will result in errors.");
        return Collections.emptyList();
    }

    @Override // norterex.Notification
    public void removeFrom(NotificationPublisher publisher) {
        if (publisher == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Removes this notice via the publisher with the flag set to true.
        publisher.unpublish(this, true);
    }
}
