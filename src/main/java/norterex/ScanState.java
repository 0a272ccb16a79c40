package norterex;

/**
 * What a backend remembers from one scan for the next: scan takes the previous state and returns
 * the new one. Each backend keeps its own kind of state.
 */
public interface ScanState {
}
