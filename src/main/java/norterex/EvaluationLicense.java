package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reminds the user of a running evaluation and tells how many days of it are left.
 */
class EvaluationLicense extends Notification {

	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, computed in long.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	final RepositoryOpener owner;
	final EvaluationState evaluation;

	EvaluationLicense(@NotNull RepositoryOpener owner, @NotNull String id, @Nullable String name, @NotNull String description, @NotNull Severity severity, @Nullable NotificationHandle handle, boolean sticky, @NotNull EvaluationState evaluation) {
		super(id, name, description, severity, handle, sticky);
		this.owner = owner;
		this.evaluation = evaluation;
	}

	@NotNull
	@Override
	public List getTargets(@NotNull MessageBuilder messageBuilder) {
		if (messageBuilder == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		Date expiresAt = evaluation.getExpiresAt();
		if (expiresAt != null) {
			// Started days count as whole days.
			long days = Math.max(0, (expiresAt.getTime() - System.currentTimeMillis() + DAY_MILLIS - 1) / DAY_MILLIS);
			messageBuilder.append(days == 1 ? "1 day of the evaluation is left." : days + " days of the evaluation are left.");
			messageBuilder.append("\nAfterwards a license is required for commercial use.");
		}
		// No targets; the text goes only into the builder.
		return Collections.emptyList();
	}
}
