package norterex;

/**
 * Checked exception for XML that lacks a required attribute or child.
 */
public class XmlException extends Exception {
  public XmlException(String message) {
    super(message);
  }

  /**
   * Wraps another exception as the cause.
   */
  public XmlException(Exception e) {
    super(e);
  }
}
