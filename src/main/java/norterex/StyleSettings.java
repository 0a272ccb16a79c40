package norterex;

/**
 * Role of the per-root settings that decide how merges are presented and done.
 */
public interface StyleSettings {
}
