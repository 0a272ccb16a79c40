package norterex;

/**
 * Orders pairs by path length, descending; pairs of equal length are ordered by their paths, so a
 * TreeSet keeps each distinct pair.
 */
class SortedPair
  implements Comparable
{
  final String first;
  final String second;
  private final int length;

  public SortedPair(String first, String second)
  {
    this.first = first;
    this.second = second;
    this.length = PathUtil.getLength(first);
  }

  public int compareToPair(SortedPair pair) {
    return -compareLength(pair);
  }

  private int compareLength(SortedPair pair) {
    if (pair == null) {
      return 1;
    }

    // For example lengths 3 and 5 give -2 here, and compareToPair gives 2, so the longer path
    // sorts first.
    if (this.length != pair.length) {
      return this.length - pair.length;
    }
    int result = this.first.compareTo(pair.first);
    return (result != 0) ? result : this.second.compareTo(pair.second);
  }

  @Override
  public boolean equals(Object object)
  {
    if (this == object) return true;
    if ((object == null) || (getClass() != object.getClass())) return false;

    SortedPair that = (SortedPair)object;

    if (this.length != that.length) return false;
    if (!this.second.equals(that.second)) return false;
    if (!this.first.equals(that.first)) return false;

    return true;
  }

  @Override
  public int hashCode()
  {
    int temp = this.first.hashCode();
    temp = 31 * temp + this.second.hashCode();
    temp = 31 * temp + this.length;
    return temp;
  }

  public int compareTo(Object other)
  {
    return compareToPair((SortedPair)other);
  }
}
