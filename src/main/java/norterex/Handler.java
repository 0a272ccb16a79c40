package norterex;

/**
 * Recognizes a kind of line in a command's output and reports it; command messages try their
 * handlers on each line.
 */
public interface Handler {
}
