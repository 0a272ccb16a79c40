package norterex;

public final class HgMessages {
  public static String getHgExecutableLabel() {
    // Fixed label text that is not localized.
    return "Hg Executable";
  }
}
