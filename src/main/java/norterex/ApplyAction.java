package norterex;

/**
 * Enables the owner's button only while the notifier's count is exactly one.
 */
class ApplyAction implements TableChangeListener {
   final ProviderAccount owner;

   ApplyAction(ProviderAccount owner) {
      this.owner = owner;
   }

   public void changed() {
      owner.getButton().setEnabled(owner.notifier.getCount() == 1);
   }
}
