package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Resolver that falls back to the superclass when the wrapped resolver
 * cannot resolve the name of an object.
 */
public final class FallbackResolver implements Resolver {
  private final Resolver resolver;

  public FallbackResolver(@NotNull final Resolver resolver) {
    this.resolver = resolver;
  }

  public String resolveName(final Persistable object) throws StorageException {
    try {
      return resolver.resolveName(object);
    }
    catch (StorageException failure) {
      final Class objectClass = object.getClass();
      final Class superClass = objectClass.getSuperclass();
      if (Persistable.class.isAssignableFrom(superClass)) {
        try {
          // The superclass needs an accessible no-argument constructor, or the instantiation
          // failure becomes a StorageException.
          return resolveName((Persistable) superClass.newInstance());
        } catch (InstantiationException e) {
          throw new StorageException(e);
        } catch (IllegalAccessException e) {
          throw new StorageException(e);
        }
      } else {
        // The original failure is rethrown once the superclass is no longer Persistable.
        throw failure;
      }
    }
  }

  public Persistable resolve(final String className) throws StorageException {
    return resolver.resolve(className);
  }
}
