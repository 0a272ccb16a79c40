package norterex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for named constants that are compared by identity.
 * <p/>
 * The constants of a class are its public static final fields of
 * that same class.
 */
public abstract class ConstantBase {

  /**
   * Returns null when no constant of clazz has the sought name.
   */
  public static ConstantBase findByName(String sought, Class clazz) {
    for (final Object enumConst : getConstants(clazz)) {
      final ConstantBase enumBase = (ConstantBase) enumConst;
      if (enumBase.getName().equals(sought)) {
        return enumBase;
      }
    }
    return null;
  }

  @NotNull
  public static List getConstants(Class clazz) {
    Field[] fields = clazz.getDeclaredFields();
    List values = new ArrayList();

    for (Field cur : fields) {
      final int modifiers = cur.getModifiers();
      // Only public static final fields whose type is exactly clazz count as constants;
      // subclass-typed fields are skipped.
      if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers)) {
        continue;
      }

      if (!cur.getType().equals(clazz)) {
        continue;
      }

      try {
        values.add(cur.get(null));
      } catch (IllegalAccessException e) {
        // Public fields should always be readable, so failure is treated as a broken check.
        throw new CheckFailedException();
      }
    }

    return values;
  }

  private final String name;

  protected ConstantBase(final String name) {
    this.name = name;
  }

  public final String toString() {
    return name;
  }

  /**
   * Identity hashing matches identity equality, so each constant instance is distinct.
   */
  public final int hashCode() {
    return System.identityHashCode(this);
  }

  public final boolean equals(final Object obj) {
    return obj == this;
  }

  public String getName() {
    return name;
  }
}
