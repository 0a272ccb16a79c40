package norterex;

/**
 * A single-method interface mapping a Context to ProjectSettings2; no null rule is declared here.
 */
public interface ResultResolver {
  ProjectSettings2 resolve(Context context2);
}
