package norterex;

import java.io.IOException;

/**
 * User-visible texts for saving and HTML export.
 */
public class SaveStrings {

  public static String saveButtonText() {
    return "Save";
  }


  public static String saveTitle() {
    return "Save";
  }


  public static String saveDescription() {
    return "Save file modifications.";
  }


  public static String saveLabel() {
    return "Save";
  }



  /**
   * The exception message follows a blank line and a "Details:" heading.
   */
  public static String saveErrorMessage(IOException e) {
    return "Could not save file.\n\n" + "Details:\n" + e.getMessage();
  }


  public static String exportHtmlTitle() {
    return DialogStrings.appendEllipsis("Export as HTML-File");
  }


  public static String exportHtmlDescription() {
    return "Create a colored HTML-file. Can be also used for printing.";
  }
}
