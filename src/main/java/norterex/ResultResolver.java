package norterex;

/**
 * A single-method interface mapping a Context to HgExecutable; no null rule is declared here.
 */
public interface ResultResolver {
  HgExecutable resolve(Context context);
}
