package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the same arguments as LogHandler.applyAction, but results go to an ActionOutput.
 */
public interface LogOpener {
	/**
	 * Runs an action for the given graph and merge target, writing results to the output.
	 */
	void applyAction(@NotNull ProjectLocation baseData, @NotNull MergeTarget mergeData,
	                 @NotNull ActionOutput output, @NotNull ActionContext context);
}
