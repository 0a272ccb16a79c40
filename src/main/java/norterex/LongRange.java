package norterex;

public class LongRange {
   private RangeBound firstBound;
   private RangeBound secondBound;
   private long firstValue;
   private long secondValue;
   private long limit;

   // Negative values stand for an unbounded end.
   public LongRange(long firstValue, RangeBound firstBound, long secondValue, RangeBound secondBound, long limit) {
      // A negative end becomes Long.MAX_VALUE, so -1 reads as "no upper end"; a range like (5, -1)
      // then covers 5 up to Long.MAX_VALUE.
      this.firstValue = firstValue < 0L ? Long.MAX_VALUE : firstValue;
      this.secondValue = secondValue < 0L ? Long.MAX_VALUE : secondValue;
      this.firstBound = firstBound;
      this.secondBound = secondBound;
      // A negative limit likewise means no limit.
      this.limit = limit < 0L ? Long.MAX_VALUE : limit;
   }

   public long getLimit() {
      return this.limit;
   }

   public long getSecondValue() {
      return this.secondValue;
   }

   public RangeBound getSecondBound() {
      return this.secondBound;
   }

   public long getFirstValue() {
      return this.firstValue;
   }

   public RangeBound getFirstBound() {
      return this.firstBound;
   }

   /**
    * The lower of the two ends, whichever was given first.
    */
   public long getLow() {
      return Math.min(this.getFirstValue(), this.getSecondValue());
   }

   /**
    * The higher of the two ends, whichever was given first.
    */
   public long getHigh() {
      return Math.max(this.getFirstValue(), this.getSecondValue());
   }

   /**
    * True when the second value is below the first; the range is still valid, since contains()
    * orders the ends itself.
    */
   public boolean isReversed() {
      return this.getSecondValue() < this.getFirstValue();
   }

   /**
    * Orders the two ends before testing, so [3:7] and [7:3] hold the same values, and each end
    * keeps its own bound kind.
    */
   public boolean contains(long value) {
      // With equal values the first is taken as the lower end, so both bounds apply to that one
      // value.
      boolean secondIsUpper = this.getSecondValue() > this.getFirstValue();
      long upper = secondIsUpper ? this.getSecondValue() : this.getFirstValue();
      long lower = secondIsUpper ? this.getFirstValue() : this.getSecondValue();
      RangeBound upperBound = secondIsUpper ? this.getSecondBound() : this.getFirstBound();
      RangeBound lowerBound = secondIsUpper ? this.getFirstBound() : this.getSecondBound();
      // Anything other than EXCLUDING counts as including, so a null bound includes its end.
      if (value <= upper && (value != upper || upperBound != RangeBound.EXCLUDING)) {
         return value >= lower && (value != lower || lowerBound != RangeBound.EXCLUDING);
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      // Prints the ends in their stored order, e.g. "[3:7)" when the second end is excluded.
      return (this.getFirstBound() == RangeBound.EXCLUDING ? "(" : "[") + this.getFirstValue() + ":" + this.getSecondValue() + (this.getSecondBound() == RangeBound.EXCLUDING ? ")" : "]");
   }

   /**
    * Two ranges overlap when both contain at least one common value; a null range never overlaps.
    */
   public boolean overlaps(LongRange other) {
      return other != null && (this.sharesValue(other, this.getLow()) || this.sharesValue(other, this.getLow() + 1L) || this.sharesValue(other, other.getLow()) || this.sharesValue(other, other.getLow() + 1L));
   }

   private boolean sharesValue(LongRange other, long value) {
      return this.contains(value) && other.contains(value);
   }
}
