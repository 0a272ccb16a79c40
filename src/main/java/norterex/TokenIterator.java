package norterex;

import java.util.Iterator;

/**
 * Reads tokens from the shared tokenizer of its source; removal is unsupported.
 */
class TokenIterator implements Iterator {

  final TokenIterable source;

  TokenIterator(TokenIterable source) {
    this.source = source;
  }

  public boolean hasNext() {
    return source.tokenizer.hasMoreTokens();
  }

  public String nextToken() {
    return source.tokenizer.nextToken();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public Object next() {
    return nextToken();
  }

}
