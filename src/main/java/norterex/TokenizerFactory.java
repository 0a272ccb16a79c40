package norterex;

/**
 * Splits a text into tokens.
 */
public interface TokenizerFactory {
    TokenizeResult tokenize(String text);
}
