package norterex;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Adapts a provider to the JFace label provider for table cells.
 */
class ProviderAdapter extends ColumnLabelProvider {
    final NamedProvider provider;

    ProviderAdapter(NamedProvider provider) {
        this.provider = provider;
    }

    public String getText(Object value) {
        return provider.getTextOrNull(value);
    }

    public Color getBackground(Object value) {
        RgbColor ct = provider.getBackgroundKey(value);
        if (ct == null) return null;
        return Fonts.getColors().get(ct);
    }

    /**
     * Dimmed rows take the dimmed color before any provider color.
     */
    public Color getForeground(Object value) {
        if (provider.model != null && provider.model.isDimmed(value))
            return provider.model.getDimmedColor();

        RgbColor ct = provider.getForegroundKey(value);
        if (ct == null) return null;
        return Fonts.getColors().get(ct);
    }

    public Image getImage(Object value) {
        return provider.getImage(value);
    }
}
