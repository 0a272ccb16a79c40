package norterex;

/**
 * Adds FileChooserOptionsMarker to PathList; the arguments are passed on unchanged.
 */
public class NamedItem3 extends PathList implements FileChooserOptionsMarker {
  public NamedItem3(String labelOrNil, String saveWhitespace) {
    super(labelOrNil, saveWhitespace);
  }
}
