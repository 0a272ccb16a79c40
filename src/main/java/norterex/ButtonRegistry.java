package norterex;

public interface ButtonRegistry {

  /**
   * Applies the page content to the given editor.
   */
  void execute(BaseControl editor, PageContent content);

}
