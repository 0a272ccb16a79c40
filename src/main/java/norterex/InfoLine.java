package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One labelled line of branch info; an implementation may add nothing at all.
 */
interface InfoLine
{
	void append(@NotNull MessageBuilder builder);
}
