package norterex;

/**
 * Creates empty KeyStrokeEntry objects for the KeyStroke element, which readFrom then fills.
 */
final class KeyStrokeFactory implements ObjectFactory {

    KeyStrokeFactory() {
    }


    public Persistable create() {
        return new KeyStrokeEntry();
    }
}
