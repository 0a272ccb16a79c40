package norterex;

/**
 * Texts shared by the submodule dialogs and messages: the window title and the labels of the
 * common controls. Subclasses add the texts of their own dialogs.
 */
public class CommonStrings
{
  /**
   * Fixed English texts; no locale is consulted.
   */
  public static String getTitle()
  {
    return "Submodules";
  }

  public static String getConfirmLabel()
  {
    return "OK";
  }

  public static String getNameLabel()
  {
    return "Name:";
  }
}
