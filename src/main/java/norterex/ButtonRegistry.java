package norterex;

public interface ButtonRegistry {

  /**
   * Applies the page content to the given editor.
   */
  void register(BaseControl editor, PageContent content);

}
