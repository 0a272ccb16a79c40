package norterex;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Iterable view over one tokenizer; every iterator shares and consumes it, so it can only be
 * walked once.
 */
final class TokenIterable implements Iterable {

  final StringTokenizer tokenizer;

  TokenIterable(StringTokenizer tokenizer) {
    this.tokenizer = tokenizer;
  }

  public Iterator iterator() {
    return new TokenIterator(this);
  }

}
