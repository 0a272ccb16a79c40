package norterex;

/**
 * RECEIVED_CR means a CR was read and its partner is undecided.
 */
enum EolState2 {MAIN, RECEIVED_CR, FINISHED}
