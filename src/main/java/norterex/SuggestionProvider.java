package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies the items a suggestion field lists for the typed filter text.
 */
interface SuggestionProvider {
	/**
	 * @param filter the typed text, or null for all items
	 * @param contains whether the text is matched as one pattern rather than as a list
	 */
	@NotNull
	List suggest(@Nullable String filter, boolean contains);
}
