package norterex;

/**
 * Describes access to a PasswordStore
 */
public interface PasswordAccessor {

  /**
   * Both lookups may abort with AccessCancelledException.
   */
  public String getPassword(PasswordStoreFile passwordStoreFile) throws AccessCancelledException;

  public String findPassword(PasswordStoreFile passwordStoreFile) throws AccessCancelledException;

  public void setPassword(String url, String userName, String password);
}
