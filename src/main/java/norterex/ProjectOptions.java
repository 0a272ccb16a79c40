package norterex;

/**
 * The view options that Mercurial project settings hand out; the settings object decides what it
 * stores behind them.
 */
public interface ProjectOptions {
}
