package norterex;

/**
 * State of an item in a {@link SelectionModel}.
 */
public final class ItemState {
  /**
   * Check state the item started with. SelectionModel reverts to it when no item is checked.
   */
  final boolean initial;
  boolean checked;
  Integer value;

  /**
   * Constructor.
   *
   * @param initial initial state
   * @param checked whether the item is checked
   * @param value optional value
   */
  ItemState(final boolean initial, final boolean checked, final Integer value) {
    // The value must be null or non-negative, here and in setValue.
    Guard.check(value == null || value.intValue() >= 0);

    this.initial = initial;
    this.checked = checked;
    this.value = value;
  }

  /**
   * Returns whether the related item is checked.
   *
   * @return {@code true} if the related item is checked
   */
  public boolean isChecked() {
    return this.checked;
  }

  /**
   * Returns the optional value assigned to the item.
   *
   * @return value or {@code null}
   */
  public Integer getValue() {
    return this.value;
  }

  /**
   * Sets an optional value for the item.
   *
   * @param value value to assign or {@code null}
   */
  public void setValue(final Integer value) {
    Guard.check(value == null || value.intValue() >= 0);
    this.value = value;
  }
}
