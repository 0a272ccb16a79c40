package norterex;

/**
 * Reports whether the object is active.
 */
public interface Activatable {
  boolean isActive();
}
