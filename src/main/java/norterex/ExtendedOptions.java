package norterex;

/**
 * The extra options of a merge or cherry-pick, asked for before it runs.
 */
public interface ExtendedOptions {
}
