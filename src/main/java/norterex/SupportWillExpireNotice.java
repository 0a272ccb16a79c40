package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SupportWillExpireNotice extends Notification {

	final Bootstrap owner;

	SupportWillExpireNotice(@NotNull Bootstrap owner, @NotNull String id, @Nullable String name, @NotNull String description, @NotNull Severity severity, @Nullable NotificationHandle handle, boolean sticky) {
		super(id, name, description, severity, handle, sticky);
		this.owner = owner;
	}

	@Override
	public void removeFrom(@NotNull NotificationPublisher notifier) {
		if (notifier == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		notifier.unpublish(this, true);
	}
}
