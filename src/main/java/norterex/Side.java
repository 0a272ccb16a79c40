package norterex;

/**
 * One side of a file comparison: the lines of its file, which a ResultWriter saves.
 */
public interface Side {

    /**
     * The only thing a side exposes is its file's lines as one sequence.
     */
    LineSequence getFile();
}
