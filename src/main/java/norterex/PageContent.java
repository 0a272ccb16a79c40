package norterex;

public interface PageContent {

  /**
   * Works on the given editor and may abort with ActionAbortException.
   */
  void validate(BaseControl editor) throws ActionAbortException;

}
