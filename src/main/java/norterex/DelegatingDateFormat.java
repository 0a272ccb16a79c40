package norterex;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Passes formatting and parsing to another DateFormat, with each call synchronized on this object.
 */
class DelegatingDateFormat extends SimpleDateFormat {

  private final DateFormat delegate;

  public DelegatingDateFormat(DateFormat delegate) {
    this.delegate = delegate;
  }

  public synchronized StringBuffer format(Date date, StringBuffer stringbuffer, FieldPosition fieldposition) {
    return delegate.format(date, stringbuffer, fieldposition);
  }

  public synchronized Date parse(String s, ParsePosition parseposition) {
    return delegate.parse(s, parseposition);
  }

}
