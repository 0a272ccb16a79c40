package norterex;

/**
 * On completion runs the enabler's callback; a null context is rejected first.
 */
class HgExtensionsEnablerCallback implements InitListener {
  final HgExtensionsEnabler enabler;

  HgExtensionsEnablerCallback(HgExtensionsEnabler enabler) {
    this.enabler = enabler;
  }

  public void accept(Context context) {
    onCompleted(context);
  }

  public void onCompleted(Context context) {
    if(context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.enabler.callback.run();
    }
  }
}
