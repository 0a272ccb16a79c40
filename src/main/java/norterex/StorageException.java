package norterex;

/**
 * Checked failure while reading or writing stored properties.
 */
public class StorageException extends Exception {

  public StorageException(String inStr) {
    super(inStr);
  }

  public StorageException(Exception e) {
    super(e);
  }

}
