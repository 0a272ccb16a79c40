package norterex;

import java.io.IOException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextJoiner {

  /**
   * Writes lines with the separator only between them, so there is no trailing one. A null
   * separator means the system separator; an empty sequence writes nothing.
   */
  public static void writeJoined( @NotNull LineSequence lineSequence,
                                  @NotNull Writer writer,
                                  @Nullable LineSeparator separator
                                ) throws IOException
  {
    LineSeparator effectiveSeparator = separator != null ? separator : LineSeparator.SYSTEM;
    int lineCount = lineSequence.size();
    for( int i = 0; i < lineCount; i ++ ) {
      writer.write( lineSequence.get( i ) );
      if( i < lineCount - 1 ) {
        effectiveSeparator.writeTo( writer );
      }
    }
  }
}
