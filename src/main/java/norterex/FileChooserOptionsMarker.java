package norterex;

/**
 * Marks a file filter that can also be handed to a file chooser as its options.
 */
public interface FileChooserOptionsMarker {
}
