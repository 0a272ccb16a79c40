package norterex;

/**
 * Hands out two independent counters of ordering keys for nodes.
 */
interface KeySource {
  long nextStartKey();
  long nextEndKey();
}
