package norterex;

/**
 * Receives the number of changes a {@link ChangeSource} holds, after each change of that number.
 */
interface ChangeCountCallback {
   /**
    * Receives the new total, not the difference from the previous call.
    */
   void onChangeCount(int count);
}
