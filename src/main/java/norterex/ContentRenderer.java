package norterex;

/**
 * Builds and renders content views for a receiver.
 */
public interface ContentRenderer {
  CellContent createView(Object receiver, Condition condition);

  void render(Object receiver, Condition condition, MessageBuilder messageBuilder);

  void renderSummary(Object receiver, MessageBuilder messageBuilder);
}
