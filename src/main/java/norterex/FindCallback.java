package norterex;

/**
 * Lets TextFinder ask the UI whether to wrap and report when nothing is found.
 */
public interface FindCallback {

  void onNotFound();

  boolean confirmContinue( boolean includingCurrentLine );
}
