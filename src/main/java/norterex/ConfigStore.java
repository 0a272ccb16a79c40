package norterex;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ConfigStore {

  /**
   * Raw string values; every getter trims them and treats blank as missing.
   */
  private final Map values;

  private BaseNumberCodec from;

  private BaseNumberCodec to;

  /**
   * A SimpleDateFormat is not thread-safe, and this shared instance has no locking.
   */
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

  public ConfigStore() {
    this.values = new HashMap();
  }

  public BaseNumberCodec getFrom() {
    return from;
  }

  public BaseNumberCodec getTo() {
    return to;
  }

  public String getValue(String name) {
    return StringUtil.trimToNull((String) values.get(name));
  }

  public String getRequired(String name) throws EncodingException {
    String value = getValue(name);

    if (value == null) {
      throw new EncodingException();
    }

    return value;
  }

  /**
   * Only "true" or "false", in any case, are accepted; anything else throws, while missing returns
   * deflt.
   */
  public boolean getBoolean(String name, boolean deflt) throws EncodingException {
    String value = getValue(name);

    if (value == null) {
      return deflt;
    }

    value = value.toLowerCase();

    if (value.equals("true")) {
      return true;
    } else if (value.equals("false")) {
      return false;
    } else {
      throw new EncodingException();
    }
  }

  public Date getDate(String name, Date deflt) throws EncodingException {
    String value = getValue(name);

    if (value == null) {
      return deflt;
    }

    try {
      return DATE_FORMAT.parse(value);

    } catch (ParseException e) {
      throw new EncodingException();
    }
  }


  public Integer getInteger(String name, Integer deflt) throws EncodingException {
    String value = getValue(name);

    if (value == null) {
      return deflt;
    }

    try {
      // Integer parsing does not accept a leading '+'; this rejects text the old parser does not
      // support. Overflow throws EncodingException.
      return new Integer(value);

    } catch (NumberFormatException e) {
      throw new EncodingException();
    }
  }

  /**
   * Sets the value of a property.
   */
  void putValue(String name, String value) {
    values.put(name, value);
  }

  void setFrom(BaseNumberCodec from) {
    this.from = from;
  }

  void setTo(BaseNumberCodec to) {
    this.to = to;
  }
}
