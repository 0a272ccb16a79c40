package norterex;

import java.text.DateFormat;

/**
 * Receives the format to preview; null means the text is invalid.
 */
public interface FormatSink {

  public void setFormat(DateFormat format);
}
