package norterex;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.formatting.IKeyFormatter;
import org.eclipse.jface.bindings.keys.formatting.NativeKeyFormatter;

/**
 * Only single strokes are supported; sequences and raw accelerators throw.
 */
final class NativeKeyStrokeFormatter implements IKeyFormatter {
    private final IKeyFormatter nativeFormatter = new NativeKeyFormatter();

    NativeKeyStrokeFormatter() {
    }

    public String format(KeySequence keySequence) {
        throw new UnsupportedOperationException();
    }

    public String format(int accelerator) {
        throw new UnsupportedOperationException();
    }

    public String format(KeyStroke keyStroke) {
        // Native text with underscores turned into hyphens.
        return this.nativeFormatter.format(keyStroke).replace('_', '-');
    }
}
