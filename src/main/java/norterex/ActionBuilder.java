package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnusedReturnValue") // for convenience when building one long expression
public final class ActionBuilder {
    private final @NotNull ActionId action;
    private final @NotNull ActionEntry entry;
    final @NotNull ActionRegistry bindings;


    ActionBuilder(ActionRegistry bindings, @NotNull ActionId action, ActionEntry entry) {
        this.bindings = bindings;
        this.action = action;
        this.entry = entry;
    }


    /**
     * Note the order: the key comes first here, but KeyStroke.getInstance takes the modifiers
     * first.
     */
    public @NotNull ActionBuilder bindKey(int key, int accelerator) {
        return bind(KeyStroke.getInstance(accelerator, key));
    }

    /**
     * Uses the same key stroke on all platforms.
     */
    public @NotNull ActionBuilder bind(KeyStroke ks) {
        return bindKeys(ks, ks);
    }

    /**
     * <p>
     * macKey is used on Mac
     * otherKey is used on the other platforms
     * If macKey == 0, no accelerator is assigned on Mac
     * Similarly, otherKey == 0, no accelerator is assigned on the other platforms
     * </p>
     */
    public @NotNull ActionBuilder accelerator(int key, int modifiers) {
        return bindKey(key, modifiers);
    }

    public @NotNull ActionBuilder withKeys(int key, int modifiers) {
        return bindKey(key, modifiers);
    }

    /** As bindKeys: the Mac key and modifiers first, then those of the other platforms. */
    public @NotNull ActionBuilder withKeys(int macKey, int macModifiers, int otherKey, int otherModifiers) {
        return bindKeys(macKey, macModifiers, otherKey, otherModifiers);
    }

    public @NotNull ActionBuilder setAccelerators(int macKey, int macModifiers, int otherKey, int otherModifiers) {
        return bindKeys(macKey, macModifiers, otherKey, otherModifiers);
    }

    public @NotNull ActionBuilder addAccelerator(int macKey, int macModifiers, int otherKey, int otherModifiers) {
        return bindKeys(macKey, macModifiers, otherKey, otherModifiers);
    }

    public @NotNull ActionBuilder bindKeys(int macKey, int macModifiers, int otherKey, int otherModifiers) {
        KeyStroke macStroke = macKey != 0 ? KeyStroke.getInstance(macModifiers, macKey) : null;
        KeyStroke otherStroke = otherKey != 0 ? KeyStroke.getInstance(otherModifiers, otherKey) : null;
        return bindKeys(macStroke, otherStroke);
    }


    /**
     * <p>
     * macKeyStroke is used on Mac
     * otherKeyStroke is used on the other platforms
     * macKeyStroke == null, no accelerator is assigned on Mac
     * otherKeyStroke == null, no accelerator is assigned on the other platforms
     * </p>
     */
    public @NotNull ActionBuilder bindKeys(KeyStroke macKeyStroke, KeyStroke otherKeyStroke) {
        if (macKeyStroke != null) {
            checkKeyStroke(macKeyStroke, true);
        }

        if (otherKeyStroke != null) {
            checkKeyStroke(otherKeyStroke, false);
        }

        // Only the stroke for the running platform is recorded. The other one is only validated.
        KeyStroke ks = Platform.isMac() ? macKeyStroke : otherKeyStroke;
        if (ks != null) {
            // In debug mode, a stroke already bound to another action is reported but still bound.
            // The map is keyed by action, so both actions keep it.
            if (NodeFormatter.debug) {
                ActionId registered = (ActionId) CollectionUtils.keyOf(ks, bindings.boundActions);
                if (registered != null) {
                    System.err.println("*******************");
                    System.err.println("Duplicate keyStroke " + ks);
                    System.err.println(registered.toString());
                    System.err.println(action.toString());
                    System.err.println("*******************");
                }
            }

            // Calling again for the same action replaces its earlier stroke.
            bindings.boundActions.put(action, ks);
        }

        return this;
    }


    private void checkKeyStroke(KeyStroke ks, boolean mac) {
        // Only the natural key is checked against the registry. Modifiers are not part of that
        // check.
        int vk = ks.getNaturalKey();
        Guard.require(bindings.isAcceleratorKey(vk, mac),
                vk + " should not be used by default (action id: " + action.toString() + ")");

        // On Mac, Insert and these Command combinations are refused as defaults.
        if (mac) {
            Guard.require(vk != SWT.INSERT);
            Guard.require(!Equality.areEqual(ks, KeyStroke.getInstance(SWT.COMMAND, ',')));
            Guard.require(!Equality.areEqual(ks, KeyStroke.getInstance(SWT.COMMAND, 'H')));
            Guard.require(!Equality.areEqual(ks, KeyStroke.getInstance(SWT.COMMAND | SWT.ALT, 'H')));
        }
    }


    public @NotNull ActionBuilder withImage(@NotNull Image image) {
        entry.setImage(image);
        return this;
    }

    public @NotNull ActionBuilder setAccelerator(int key, int modifiers) {
        return bindKey(key, modifiers);
    }

    public @NotNull ActionBuilder icon(@NotNull Image img, @NotNull String tooltip) {
        return withImageAndTooltip(img, tooltip);
    }

    public @NotNull ActionBuilder withBinding(@NotNull Image img, @NotNull String tooltip) {
        return withImageAndTooltip(img, tooltip);
    }

    public @NotNull ActionBuilder setImage(@NotNull Image image) {
        return withImage(image);
    }

    public @NotNull ActionBuilder withImage(@NotNull Image img, @NotNull String tooltip) {
        return withImageAndTooltip(img, tooltip);
    }

    public @NotNull ActionBuilder setKeyStroke(KeyStroke ks) {
        return bind(ks);
    }

    /** The image and tooltip the action shows as a tool bar item. */
    public @NotNull ActionBuilder setToolbarItem(@NotNull Image img, @NotNull String tooltip) {
        return withImageAndTooltip(img, tooltip);
    }

    public @NotNull ActionBuilder withImageAndTooltip(@NotNull Image img, @NotNull String tooltip) {
        entry.setImageAndTooltip(img, tooltip);
        return this;
    }
}
