package norterex;

/**
 * Limits an attribute path filter to the three attributes this handler owns.
 */
class EolAttributeFilter implements PathMatcher {
  final SvnEolAttributes owner;

  EolAttributeFilter(SvnEolAttributes owner) {
    this.owner = owner;
  }

  public boolean matches(String attribute) {
    boolean isEolAttribute = attribute.equals("text") || attribute.equals("eol") || attribute.equals("svneol");
    return isEolAttribute;
  }
}
