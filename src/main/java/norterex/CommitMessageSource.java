package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A null message means there is nothing to insert. isAvailable gates the action that asks for one.
 */
public interface CommitMessageSource {
	boolean isAvailable();
	
	@Nullable
	String getMessageFor(@NotNull Context c);
}
