package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SettingsCorruptNotice extends Notification {

	final Set corruptFiles;
	final List fileNames;
	final Bootstrap owner;

	SettingsCorruptNotice(@NotNull Bootstrap owner, @NotNull String id, @Nullable String name, @NotNull String description, @NotNull Severity severity, @Nullable NotificationHandle handle, boolean sticky, @NotNull Set corruptFiles, @NotNull List corruptFileNames) {
		super(id, name, description, severity, handle, sticky);
		this.owner = owner;
		this.corruptFiles = corruptFiles;
		this.fileNames = corruptFileNames;
	}

	@NotNull
	@Override
	public List getTargets(@NotNull MessageBuilder messageBuilder) {
		if (messageBuilder == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Pluralised from the set size, while the listed names come from the sorted list.
		messageBuilder.append("Settings file");
		if (corruptFiles.size() > 1) {
			messageBuilder.append("s");
		}
		messageBuilder.append(" ");
		int last = fileNames.size();

		for (int i = 0; i < last; ++i) {
			String corruptFile = (String) fileNames.get(i);
			messageBuilder.setBold(true);
			messageBuilder.append(corruptFile);
			messageBuilder.setBold(false);
			// Joins names as "a, b and c"; a single name gets no separator.
			if (i < last - 2) {
				messageBuilder.append(", ");
			} else if (i == last - 2) {
				messageBuilder.append(" and ");
			}
		}
		messageBuilder.append(" could not be read.");
		messageBuilder.append("\n\n");
		if (corruptFiles.size() == 1) {
			messageBuilder.append("A backup file was");
		} else {
			messageBuilder.append("Backup files were");
		}
		messageBuilder.append(" created for further investigation.");
		// No command links are offered.
		return Collections.emptyList();
	}
}
