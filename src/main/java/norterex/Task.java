package norterex;

/**
 * Unit of work with no argument or result.
 */
public interface Task {
   void run();
}
