package norterex;

/**
 * Polled while reading; true stops the read.
 */
public interface CancellationCheck {
  boolean isCancelled();
}
