package norterex;

/**
 * Source of stored values looked up by key.
 */
public interface PropertySource {

  public Object lookup(String key);

}
