package norterex;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A codec for a big integer value which converts the value to a String based on alphanumerics.
 */
public class BaseNumberCodec {
  private final BigInteger value;
  private static final List DIGITS64 = createDigits64();
  private static final List DIGITS32 = createDigits32();
  private static final List DIGITS61 = createDigits61();

  /**
   * creates a codec from the given String encoding of a number
   * The String is formatted case-sensitive with [0-9A-Za-z<>] where letters are
   * in the following order: 0-9, A-Z, a-z, <, >.
   * @param value the number representation
   * @return the codec
   * @throws EncodingException if the value is not a valid number
   */
  public static BaseNumberCodec parse(String value) throws EncodingException {
    return new BaseNumberCodec(decode(value, DIGITS64));
  }

  /**
   * creates a codec from the given String encoding of a number
   * The String is formatted case-sensitive with [1-9A-Za-z] where letters are
   * in the following order: 1-9, A-Z, a-z.
   * @param value the number representation
   * @return the codec
   * @throws EncodingException if the value is not a valid number
   */
  public static BaseNumberCodec parseCompact(String value) throws EncodingException {
    return new BaseNumberCodec(decode(value, DIGITS61));
  }

  /**
   * creates a codec from the given BigInteger
   * @param value the value
   * @return the codec
   */
  public static BaseNumberCodec of(BigInteger value) {
    return new BaseNumberCodec(value);
  }

  private BaseNumberCodec(BigInteger value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    // Any object that is not a BaseNumberCodec, including null, is not equal.
    if (!(o instanceof BaseNumberCodec)) {
      return false;
    }
    BaseNumberCodec that = (BaseNumberCodec) o;

    return value.equals(that.value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  /**
   * returns a string representation of this number
   */
  @Override
  public String toString() {
    // Base 64 with a dash between groups of five digits, counted from the right. Example: 64^5
    // encodes as "1-00000".
    return encode(value, DIGITS64, 5, 0);
  }

  public BigInteger getValue() {
    return value;
  }

  /**
   * returns a compressed version of the number
   *
   * @return the output representation
   */
  public String toSortableString() {
    // Base 61 without dashes. Zero still encodes as the single digit "1", since the minimum length
    // is 0 and the loop runs once.
    return encode(value, DIGITS61, Integer.MAX_VALUE, 0);
  }

  /**
   * returns a binary representation of this number
   */
  public byte[] toByteArray() {
    return value.toByteArray();
  }

  /**
   * Builds digits from least to most significant, inserting each at the front. The do-loop always
   * emits at least one digit. A negative value gives a non-negative mod, but divide truncates
   * toward zero, so the loop may never end.
   */
  private static String encode(BigInteger value, List digits, int dashEvery, int minLength) {
    Guard.require(!digits.contains(new Character('-')));

    BigInteger base = new BigInteger(String.valueOf(digits.size()));

    StringBuffer s = new StringBuffer();

    int counter = 0;
    int length = 0;

    do  {

      BigInteger modulo = value.mod(base);
      value = value.divide(base);

      int digit = modulo.intValue();
      char c = ((Character) digits.get(digit));

      // add dash?

      if (counter == dashEvery) {
        s.insert(0, '-');
        counter = 0;
      }

      counter++;

      // add digit

      length++;

      s.insert(0, c);

    } while (! value.equals(BigInteger.ZERO) || length < minLength);

    return s.toString();
  }

  private static BigInteger decode(String value, List digits) throws EncodingException {
    Guard.require(!digits.contains(new Character('-')));

    BigInteger base = new BigInteger(String.valueOf(digits.size()));
    BigInteger result = BigInteger.ZERO;

    for (int offset = 0; offset < value.length(); offset++) {
      final char c = value.charAt(offset);

      // Dashes are ignored anywhere, so the grouping does not matter. An empty string decodes to
      // zero.
      if (c != '-') {
        int digit = digits.indexOf(new Character(c));

        // Any character not in the table is rejected.
        if (digit == -1) {
          throw new EncodingException();
        }

        result = result.multiply(base).add(BigInteger.valueOf(digit));
      }
    }

    return result;
  }

  private static List createDigits64() {
    List list = new ArrayList();
    for (int i = 0; i < 64; i++) {
      final char d;

      if (i < 10) {
        d = (char) ('0' + i);

      } else if (i < 36) {
        d = (char) ('A' + (i - 10));

      } else if (i < 62) {
        d = (char) ('a' + (i - 36));
        
      } else if (i < 63) {
        d = '<';

      } else {
        d = '>';
      }

      list.add(new Character(d));
    }

    return Collections.unmodifiableList(list);
  }

  private static List createDigits61() {
    List list = new ArrayList();

    for (int i = 0; i < 61; i++) {
      final char d;

      // Compact digits start at '1', so digit value 0 is written as '1'.
      if (i < 9) { // first digit is based on 1-9, not 0-9
        d = (char) ('1' + i);

      } else if (i < 35) {
        d = (char) ('A' + (i - 9));

      } else {
        d = (char) ('a' + (i - 35));
      }

      list.add(new Character(d));
    }

    return Collections.unmodifiableList(list);
  }

  private static List createDigits32() {
    List list = new ArrayList();

    for (int i = 0; i < 32; i++) {
      final char d;

      if (i < 10) {
        d = (char) ('0' + i); // 0-9 = 10 x digits

      } else if (i < 24) {    // A-N = 14 x letters
        d = (char) ('A' + (i - 10));

      } else {
        // The letter O is skipped here.
        d = (char) ('P' + (i - 24)); // P-W = 8 x letters
      }

      list.add(new Character(d));
    }

    return Collections.unmodifiableList(list);
  }
}
