package norterex;

/**
 * Where the saved keyboard accelerators are read from; AcceleratorSettings holds them.
 */
public interface AcceleratorSource {
}
