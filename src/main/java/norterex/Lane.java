package norterex;

/**
 * A numbered color given to a path.
 */
final class Lane {
    private final int index;
    private final RgbColor color;

    public Lane(int index, RgbColor color) {
        this.index = index;
        this.color = color;
    }

    /**
     * Lanes are equal by index only; the color is ignored, so usage counting works per index.
     */
    public boolean equals(Object o) {
      return o != null && o.getClass() == Lane.class && ((Lane)o).index == this.index;
    }
    
    public int hashCode() {
      return index;
    }

    public int getIndex() {
        return index;
    }

    public RgbColor getColor() {
        return color;
    }
}
