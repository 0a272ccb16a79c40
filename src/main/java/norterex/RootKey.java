package norterex;

/**
 * Key under which a RootDataProvider caches the data it loaded for one repository root; equal
 * keys stand for the same root.
 */
public interface RootKey {
}
