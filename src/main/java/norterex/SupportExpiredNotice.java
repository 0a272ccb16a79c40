package norterex;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SupportExpiredNotice extends Notification {

	private final String purchaseActionId = commandKey("purchase-update");
	final PropertyStore store;
	final Bootstrap owner;

	SupportExpiredNotice(@NotNull Bootstrap owner, @NotNull String id, @Nullable String name, @NotNull String description, @NotNull Severity severity, @Nullable NotificationHandle handle, boolean sticky, @NotNull PropertyStore store) {
		super(id, name, description, severity, handle, sticky);
		this.owner = owner;
		this.store = store;
	}

	@NotNull
	@Override
	public List getTargets(@NotNull MessageBuilder messageBuilder) {
		if (messageBuilder == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		messageBuilder.append("You may continue to use " + owner.getAppName() + ", but your support period expired.\n" + "To renew your support (90 days or 1 year), " + "please purchase an update license. This will also restart your free update period (1 year).");
		// The link id matches purchaseActionId, which validateName handles.
		return Arrays.asList(new CommandLink(purchaseActionId, RegisterMessages.getPurchaseLabel(true)));
	}

	@Override
	public void validateName(@NotNull String commandId) {
		if (commandId == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (purchaseActionId.equals(commandId)) {
			BrowserLauncher.openUrl(store.getUrl("notification", null));
		}
	}

	@Override
	public void removeFrom(@NotNull NotificationPublisher notifier) {
		if (notifier == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// The second argument is passed as true, the same as in the other notices.
		notifier.unpublish(this, true);
	}
}
