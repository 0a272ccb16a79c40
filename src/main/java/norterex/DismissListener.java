package norterex;

/**
 * Told when the control that owns a popup dismisses it.
 */
interface DismissListener {
    /**
     * Called after the owning control dismissed the popup.
     */
    void onDismiss();
}
