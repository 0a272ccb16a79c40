package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FreeUpdatesExpiredNotice extends Notification {

	final String productName;
	final PropertyStore store;
	final Bootstrap owner;

	FreeUpdatesExpiredNotice(@NotNull Bootstrap owner, @NotNull String id, @Nullable String name, @NotNull String description, @NotNull Severity severity, @Nullable NotificationHandle handle, boolean sticky, @NotNull String productName, @NotNull PropertyStore store) {
		super(id, name, description, severity, handle, sticky);
		this.owner = owner;
		this.productName = productName;
		this.store = store;
	}

	@NotNull
	@Override
	public List getTargets(@NotNull MessageBuilder messageBuilder) {
		if (messageBuilder == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		messageBuilder.append("Your license does not cover this " + productName + " version. You may evaluate it free of charge.");
		// The link id is a URL itself, which validateName opens directly.
		return Collections.singletonList(new CommandLink(store.getUrl("free-updates-expired", null), RegisterMessages.getPurchaseLabel(true)));
	}

	@Override
	public void validateName(@NotNull String commandId) {
		if (commandId == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Every command id is treated as a URL to open.
		BrowserLauncher.openUrl(commandId);
	}
}
