package norterex;

/**
 * StorageException that carries only a message.
 */
public class SimpleStorageException extends StorageException {

  public SimpleStorageException(String inStr) {
    super(inStr);
  }

}
