package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the content of a file that has been created for it, such as a launcher script.
 */
public interface FileContentWriter
{
	/**
	 * dest is the file already created for the content.
	 */
	void write(@NotNull File dest);
}
