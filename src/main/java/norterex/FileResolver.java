package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public abstract interface FileResolver
{
  @Nullable
  public abstract File resolve(File file, @Nullable Context owner);
}
