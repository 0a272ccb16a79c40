package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages the colors of the paths in the graph view.
 */
public final class ColorPalette {
    /** The abstract color palette. */
    private final List/*<RgbColor>*/ palette;

    /** Create a default palette, with five different colors. */
    public static ColorPalette create() {
        // Copied per palette, so the palette list can be changed without affecting this one.
        List/*<RgbColor>*/ defaultPalette = defaultPalette();
        return new ColorPalette(defaultPalette);
    }

    public static List/*<RgbColor>*/ defaultPalette() {
        List/*<RgbColor>*/ palette = new ArrayList();
        palette.add(new RgbColor(0x80, 0x80, 0xFF)); // blue
        palette.add(new RgbColor(0xFF, 0x80, 0x80)); // red
        palette.add(new RgbColor(0x80, 0xC0, 0x80)); // green-1
        palette.add(new RgbColor(0xFF, 0xC8, 0x40)); // orange
        palette.add(new RgbColor(0xFF, 0x80, 0xFF)); // purple
        return palette;
    }

    /**
     * Lane to usages count.
     * If a lane is not used, its key is not contained in the map.
     */
    private final Map/*<Lane,Integer>*/ usage = new HashMap/*<Lane,Integer>*/();

    private ColorPalette(List/*<RgbColor>*/ palette) {
        this.palette = new ArrayList/*<RgbColor>*/(palette);
    }

    /**
     * Allocate a new lane that is unused and whose color differs from all neighbors.
     */
    public Lane allocate(List/*<Lane>*/ neighbors) {
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            Lane color = new Lane(i, (RgbColor)palette.get(i % palette.size()));
            if (isInUse(color, neighbors)) continue;
            if (usage.containsKey(color)) continue;
            
            addUsage(color, 1);
            return color;
        }
        throw new CheckFailedException();
    }

    /**
     * @param delta number >= 0
     */
    public void addUsage(Lane color, int delta) {
        Guard.require(delta >= 0);
        Integer intColor = (Integer)usage.get(color);
        Integer newValue;
        if (intColor == null) {
            newValue = new Integer(delta);
        } else {
            Guard.require(intColor.intValue() >= 1);
            newValue = new Integer(intColor.intValue() + delta);
        }
        usage.put(color, newValue);
    }

    /**
     * The usage count must be positive. At zero the lane is removed from the map so allocate can
     * hand out its index again.
     */
    public void releaseColor(Lane color) {
        Integer intColor = Guard.requireNonNull((Integer)usage.get(color));
        Guard.require(intColor.intValue() >= 1);
        Integer newValue = new Integer(intColor.intValue() - 1);
        if (newValue.intValue() > 0) {
            usage.put(color, newValue);
        } else {
            usage.remove(color);
        }
    }

    /**
     * Colors are compared by reference, so only lanes sharing a palette entry count as clashing.
     */
    private static boolean isInUse(Lane color, List/*<Lane>*/ possibilities) {
        for (Iterator/*<Lane>*/ it = possibilities.iterator(); it.hasNext(); ) {
            Lane possibility = (Lane)it.next();
            if (possibility.getColor() != color.getColor()) continue;
            return true;
        }
        return false;
    }


}
