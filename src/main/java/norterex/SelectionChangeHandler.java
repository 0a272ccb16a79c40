package norterex;

/**
 * Forwards every change of the combo to the selector, whatever changed.
 */
class SelectionChangeHandler implements ControlChangeListener {
   final RevisionSelector owner;

   SelectionChangeHandler(RevisionSelector owner) {
      super();
      this.owner = owner;
   }

   public void onChanged(BaseControl sender) {
      if (sender == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.owner.onSelectionChanged();
      }
   }
}
