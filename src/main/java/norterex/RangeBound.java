package norterex;

/**
 * Whether an end of a {@link LongRange} belongs to the range.
 */
public enum RangeBound {
   /**
    * The end value itself belongs to the range; EXCLUDING leaves it out.
    */
   INCLUDING,
   EXCLUDING;
}
