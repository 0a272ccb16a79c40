package norterex;

/**
 * Creates LayoutSettings for the "MergeFrameSettings" XML type.
 */
final class MergeFrameFactory implements ObjectFactory {
    public Persistable create() {
        return new LayoutSettings();
    }
}
