package norterex;

import java.util.Iterator;
import java.util.StringTokenizer;

class SlashTokenIterator implements Iterator<String> {
    final StringTokenizer tokenizer;
    final SlashTokens owner;

    SlashTokenIterator(SlashTokens owner) {
        this.owner = owner;
        // StringTokenizer skips empty tokens, so leading, trailing and doubled slashes give no
        // segments. next() throws NoSuchElementException once the tokens run out.
        this.tokenizer = new StringTokenizer(this.owner.path, "/", false);
    }

    public boolean hasNext() {
        return this.tokenizer.hasMoreTokens();
    }

    public String nextToken() {
        return this.tokenizer.nextToken();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public String next() {
        return nextToken();
    }
}
