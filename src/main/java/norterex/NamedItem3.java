package norterex;

/**
 * Adds Marker4 to PathList; the arguments are passed on unchanged.
 */
public class NamedItem3 extends PathList implements Marker4 {
  public NamedItem3(String labelOrNil, String saveWhitespace) {
    super(labelOrNil, saveWhitespace);
  }
}
