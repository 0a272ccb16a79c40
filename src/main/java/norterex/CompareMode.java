package norterex;

/**
 * What a file is compared with when its comparison is opened: HEAD or the index (for a discard),
 * the staged or the local change (for a commit).
 */
public enum CompareMode {
   HEAD,
   INDEX,
   STAGED,
   LOCAL
}
