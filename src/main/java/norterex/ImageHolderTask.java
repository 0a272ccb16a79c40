package norterex;

/**
 * Refreshes the owner's image only while it is active.
 */
class ImageHolderTask implements Runnable {
  final ThrottledImageHolder owner;

  ImageHolderTask(ThrottledImageHolder owner) {
    this.owner = owner;
  }

  public void run() {
    if (owner.running) {
      owner.refreshImage();
    }
  }
}
