package norterex;

/**
 * A prepared action that opens a file or runs a tool when launch is called.
 */
public interface Launcher {
  void launch();
}
