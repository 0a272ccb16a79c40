package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Caches images, colors and fonts for one display, to be used on the SWT thread only. Everything
 * created here is disposed together in disposeAll, except the system font, which the display owns.
 */
public final class SwtResources {

    private static final LogSink LOG;
    private final Collection<Resource> disposables;
    private final Map<String, Image> images;
    private final Set<Image> registeredImages;
    private final Map<RgbColor, Color> colors;
    private final Map<FontData, Font> fonts;
    private final Display display;
    private Font boldFont;
    private Font smallFont;
    private Font systemFont;

    SwtResources(@NotNull final Display display){
        this.disposables = new ArrayList<>();
        this.images = new HashMap<>();
        this.registeredImages = new HashSet<>();
        this.colors = new HashMap<>();
        this.fonts = new HashMap<>();
        this.display = display;
    }

    @NotNull
    public Font getBoldFont(){
        Fonts.checkSwtThread();
        if (this.boldFont == null) {
            FontData data = this.getSystemFont().getFontData()[0];
            float fontSize = data.height;
            int style = data.getStyle();
            // a font that is bold already gets larger instead
            if ((style & SWT.BOLD) == 0x0) {
                style |= SWT.BOLD;
            } else {
                fontSize = ((fontSize < 13.0f) ? (fontSize + 1.0f) : (fontSize * 10.0f / 9.0f));
            }
            this.boldFont = this.createFont(data.getName(), fontSize, style);
        }
        final Font boldFont = this.boldFont;
        return boldFont;
    }

    @NotNull
    public Font getSmallFont(){
        Fonts.checkSwtThread();
        if (this.smallFont == null) {
            final FontData data = this.getSystemFont().getFontData()[0];
            final float fontSize = data.height;
            float newSize = 0.0f;
            // Examples: 13 becomes 11 on Mac, and 10 becomes 9 elsewhere.
            if (Platform.isMac()) {
                newSize = fontSize * 11.0f / 13.0f;
            } else {
                newSize = fontSize * 9.0f / 10.0f;
            }
            this.smallFont = this.createFont(data.getName(), newSize, data.getStyle());
        }
        final Font smallFont = this.smallFont;
        return smallFont;
    }

    @NotNull
    public Font getSystemFont(){
        Fonts.checkSwtThread();
        if (this.systemFont == null) {
            this.systemFont = this.display.getSystemFont();
        }
        final Font systemFont = this.systemFont;
        return systemFont;
    }

    @NotNull
    public Image getImage(@NotNull final String name){
        Fonts.checkSwtThread();
        final Image image = this.images.get(name);
        if (image != null) {
            return image;
        }
        final URL url = ClassLocator.findResource(this.getClass(), name);
        // A missing or unreadable image resource is fatal: the display is disposed and the process
        // exits.
        if (url == null) {
            SwtResources.LOG.fatal("Can't create URL (" + name + ")");
            Fonts.disposeDisplay();
            System.exit(-1);
            throw new CheckFailedException();
        }
        InputStream input;
        try {
            input = url.openStream();
        } catch (IOException t) {
            SwtResources.LOG.fatal("can't read graphic from " + url, t);
            Fonts.disposeDisplay();
            System.exit(-1);
            throw new CheckFailedException();
        }
        // Cached by name, so each resource is loaded once.
        final Image newImage = new Image(this.display, input);
        this.images.put(name, newImage);
        return newImage;
    }

    @NotNull
    public Color getColor(@NotNull final RgbColor color){
        Fonts.checkSwtThread();
        Color result = this.colors.get(color);
        if (result == null) {
            result = color.toColor(this.display);
            this.colors.put(color, result);
        }
        return result;
    }

    @NotNull
    public Font getFont(@NotNull final FontData data, @NotNull final Device device){
        Fonts.checkSwtThread();
        Font result = this.fonts.get(data);
        if (result == null) {
            result = new Font(device, data);
            this.fonts.put(data, result);
        }
        return result;
    }

    // The fonts under the names the callers use: text in the system font, hints in the small
    // font, titles and headings in the bold font.

    @NotNull
    public Font getFont(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getDefaultFont(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getDialogFont(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getNormalFont(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getNormal(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getWrapped(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getBody(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getLabelFont(){
        return this.getSystemFont();
    }

    @NotNull
    public Font label(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getLinkFont(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getLink(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getDescriptionFont(){
        return this.getSystemFont();
    }

    @NotNull
    public Font getHintFont(){
        return this.getSmallFont();
    }

    @NotNull
    public Font getHint(){
        return this.getSmallFont();
    }

    @NotNull
    public Font getTitleFont(){
        return this.getBoldFont();
    }

    @NotNull
    public Font title(){
        return this.getBoldFont();
    }

    @NotNull
    public Font getHeading(){
        return this.getBoldFont();
    }

    @NotNull
    public Color get(@NotNull final RgbColor color){
        return this.getColor(color);
    }

    @NotNull
    public Image loadImage(@NotNull final String name){
        return this.getImage(name);
    }

    @NotNull
    public Image load(@NotNull final String name){
        return this.getImage(name);
    }

    public void add(@NotNull final Image image){
        this.registerImage(image);
    }

    /**
     * Hands over an image made elsewhere, to be disposed in disposeAll.
     */
    public void registerImage(@NotNull final Image image){
        this.registeredImages.add(image);
    }

    void disposeAll(){
        Fonts.checkSwtThread();
        for (final Resource resource : this.disposables) {
            resource.dispose();
        }
        for (final Image image : this.images.values()) {
            image.dispose();
        }
        for (final Color color : this.colors.values()) {
            color.dispose();
        }
        for (final Image image : this.registeredImages) {
            image.dispose();
        }
        for (final Font font : this.fonts.values()) {
            font.dispose();
        }
    }

    private Font createFont(final String name, final float height, final int style){
        final FontData fontData = new FontData(name, (int)height, style);
        // FontData takes an int height, so the float is set afterwards to keep fractions such as
        // 10.8 from the small font.
        fontData.height = height;
        final Font f = new Font(this.getSystemFont().getDevice(), fontData);
        // Derived fonts are not cached by FontData but are still disposed in disposeAll.
        this.disposables.add(f);
        return f;
    }

    static {
        LOG = LogManager.getLogSink("q.swt.resources");
    }
}
