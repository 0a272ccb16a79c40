package norterex;

import java.util.Iterator;

/**
 * Splits path on '/'. Every iterator() call starts a new tokenizer.
 */
final class SlashTokens implements Iterable<String> {
    final String path;

    SlashTokens(String path) {
        this.path = path;
    }

    public Iterator<String> iterator() {
        return new SlashTokenIterator(this);
    }
}
