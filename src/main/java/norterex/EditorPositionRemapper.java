package norterex;

public final class EditorPositionRemapper implements TextChangeListener {
  private final SymbolTable symbols;
  private final ScrollableView handlers;

  public EditorPositionRemapper(SymbolTable symbols, ScrollableView handlers) {
    this.symbols = symbols;
    this.handlers = handlers;
  }

  /**
   * Gives the rows of the view the ids of their current lines, before any change arrives.
   */
  public void initialize(TextBatch view) {
    applyBatch(view);
  }

  public void attach(TextBatch view) {
    applyBatch(view);
  }

  @Override
  public void onChange(TextChange change) {
    // positions[i] pairs with values[i], so positions must be at least as long as values.
    final int[] positions = change.getPositions();
    final String[] values = change.getValues();
    for (int i = 0, count = values.length; i < count; i++) {
      final String value = values[i];
      final int id = this.symbols.acquire(value);
      final ListRow row = (ListRow) this.handlers.getRow(positions[i]);
      if (row != null) {
        row.setId(id);
      }
    }

    // Removed values are released only after the new ones are acquired, so a value both removed
    // and re-added keeps a hold on its symbol throughout.
    for (String s : change.getRemovedValues()) {
      this.symbols.release(s);
    }
  }

  public void applyBatch(TextBatch batch) {
    final int rows = batch.getLineCount();
    for (int i = 0; i < rows; ++i) {
      final int id = this.symbols.acquire(batch.getLine(i));
      final ListRow row = (ListRow) this.handlers.getRow(i);
      if (row != null) {
        row.setId(id);
      }
    }
  }
}
