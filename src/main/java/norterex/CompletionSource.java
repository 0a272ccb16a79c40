package norterex;

import java.util.List;

/**
 * Returns completion strings for the typed prefix; the caller may de-duplicate.
 */
public interface CompletionSource {
   List complete(String prefix);
}
