package norterex;

/**
 * Hands the search menu to the owner, which adds one entry per item filter.
 */
class ForwardingListener implements DataListener {
  final ModelRoot owner;

  ForwardingListener(ModelRoot owner) {
    this.owner = owner;
  }

  public void configure(MenuBuilder data) {
    owner.addItems(data, owner.items);
  }
}
