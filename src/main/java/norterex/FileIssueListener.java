package norterex;

import java.io.File;

class FileIssueListener implements NotificationPublisher {
    final File file;
    final RepositoryConfigChecker checker;

    FileIssueListener(RepositoryConfigChecker checker, File file) {
        this.checker = checker;
        this.file = file;
    }

    @Override // norterex.NotificationPublisher
    public void publish(Notification notification) {
        if (notification == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.checker.problemReporter.publish(notification);
        // The map update is synchronized on this listener only, so different listeners can update
        // the shared index at the same time.
        synchronized (this) {
            this.checker.warningIndex.put(this.file, notification);
        }
    }

    @Override // norterex.NotificationPublisher
    public void unpublish(Notification notification, boolean flag) {
        if (notification == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Unpublishes the notification but leaves its entry in the warning index.
        this.checker.problemReporter.unpublish(notification, flag);
    }
}
