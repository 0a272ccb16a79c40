package norterex;

/**
 * What a scan request does with its path: scan it, scan it again although it was scanned before,
 * or drop it from the model because it no longer exists.
 */
enum ScanAction {
  SCAN,
  RESCAN,
  REMOVE
}
