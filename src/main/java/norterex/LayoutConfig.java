package norterex;

public class LayoutConfig {
    /**
     * isLinkable adds this to a width as a long, so large values do not overflow.
     */
    private final int maxDistance;
    private final ColorPalette colors;

    public LayoutConfig(int maxDistance, ColorPalette colors) {
        this.maxDistance = maxDistance;
        this.colors = colors;
    }

    /** Maximum distance between two linked commits in lines */
    public int getMaxDistance() {
        return maxDistance;
    }

    public ColorPalette getColors() {
        return colors;
    }
}
