package norterex;

/**
 * Hands data to the owner together with the owner's current branch context.
 */
class ForwardingListener implements DataListener {
  final ModelRoot owner;

  ForwardingListener(ModelRoot owner) {
    this.owner = owner;
  }

  public void onData(MenuBuilder data) {
    owner.handleData(data, owner.branchContext);
  }
}
