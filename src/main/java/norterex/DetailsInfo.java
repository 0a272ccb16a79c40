package norterex;

/**
 * Single callback receiving a title string; implementors decide how to react.
 */
public interface DetailsInfo {
  void onTitleChanged(String title);
}
