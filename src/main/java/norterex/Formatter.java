package norterex;

/**
 * Turns one value into its text form, as used by StringUtil.appendList.
 */
public interface Formatter {

  public String format(Object value);

}
