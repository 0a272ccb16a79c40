package norterex;

/**
 * A two-sided text source that can also report its length on each side and open a handle for a
 * task.
 */
public interface TextSequence extends TextSource {

    SequenceHandle openSequence(Task2 context);

    int getLengthA();

    int getLengthB();
}
