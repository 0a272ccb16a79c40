package norterex;

/**
 * Formats each NamedValue by its encoded name, as used in variable list messages.
 */
final class VariableNameLabeler implements Formatter {
  public String variableName(NamedValue name) {
    return name.getEncodedName();
  }

  public String format(Object object) {
    return variableName((NamedValue)object);
  }
}
