package norterex;

import java.util.Collections;
import java.util.List;

/**
 * An issue to describe a repository created with NorteRex/Hg 2.1's early-access
 * builds.
 */
final class EarlyAccessRepositoryIssue extends Notification {
    final VfsPath repository;

    EarlyAccessRepositoryIssue(String title, String message, String explanation, Severity severity, ReportContext handle, boolean hideable, VfsPath path) {
        super(title, message, explanation, severity, handle, hideable);
        this.repository = path;
    }

    /**
     * Writes the message text, naming the location only for a non-root repository. Returns no
     * targets.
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
        // The non-breaking space keeps the product name and version on one line.
        builder.append(" has been created with a NorteRex/Hg\u00a02.1 early-access build.");
        builder.append(" During the early-access phase, multiple problems have been fixed which may have affected the integrity of this Git repository.");
        builder.append(" Hence, we strongly recommended to re-clone the repository.");
        return Collections.emptyList();
    }
}
