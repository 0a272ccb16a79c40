package norterex;

/**
 * Thrown from onClose to cancel the close and keep the window.
 */
public final class CloseVetoException extends Exception {}
