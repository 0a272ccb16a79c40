package norterex;

/**
 * Settings of a Mercurial command that can detect moved files.
 */
public interface MoveDetectionOption {

   /**
    * True when the command is to detect moved files.
    */
   boolean isDetectMoves();

   void setDetectMoves(boolean detectMoves);
}
