package norterex;

/**
 * Creates empty KeyStrokeSettings for the KeyStrokes element when reading.
 */
final class KeyStrokesFactory implements ObjectFactory {
    KeyStrokesFactory() {
    }


    public Persistable create() {
        return new KeyStrokeSettings();
    }
}
