package norterex;

/**
 * Each state carries a one-character symbol; three states share '+'.
 */
public enum SubmoduleState {
    NOT_INITIALIZED('-'),
    OK(' '),
    SWITCHED('+'),
    NO_HEAD('+'),
    URL_MISMATCH('+'),
    UNKNOWN('?');

    private final char symbol;

    private SubmoduleState(char symbol) {
        this.symbol = symbol;
    }
}
