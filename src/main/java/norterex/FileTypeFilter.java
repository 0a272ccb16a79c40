package norterex;

/**
 * Adds FileChooserOptionsMarker to PathList; the arguments are passed on unchanged.
 */
public class FileTypeFilter extends PathList implements FileChooserOptionsMarker {
  /**
   * Both arguments go to PathList unchanged; only the marker interface is added.
   */
  public FileTypeFilter(String labelOrNil, String saveWhitespace) {
    super(labelOrNil, saveWhitespace);
  }
}
