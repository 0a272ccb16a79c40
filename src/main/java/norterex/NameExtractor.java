package norterex;

/**
 * Gives the name used to filter and sort an object.
 */
public interface NameExtractor {
  String extractName(Object other);
}
