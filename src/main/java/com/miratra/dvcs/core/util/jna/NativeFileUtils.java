package com.miratra.dvcs.core.util.jna;

import com.sun.jna.Memory;

import java.io.File;

import norterex.LogSink;
import norterex.LogManager;
import norterex.Platform;
import norterex.FileSystemEntryKind;

/**
 * Reads file metadata through native lstat/readlink/chmod/symlink calls. Every method returns null
 * or false when native access is unavailable, so callers can fall back to java.io.File.
 */
class NativeFileUtils
{
	private static final LogSink log = LogManager.getLogSink( "norterex.core.fileutil" );
	private static boolean errorLogged;
	/**
	 * One 1024-byte native buffer is shared by all calls and guarded by synchronizing on it. It is
	 * null if allocation failed, and then every method bails out early.
	 */
	private static final Memory sharedMemory;

	static
	{
		sharedMemory = allocateMemory();
	}

	public static FileSystemEntryKind getFileType( File file )
	{
		if ( file == null || sharedMemory == null )
		{
			if ( log.isTraceEnabled() )
			{
				log.trace( "  File or shared memory == null" );
			}
			return null;
		}

		String path = file.getAbsolutePath();
		// Strips one trailing slash so that lstat looks at the link itself rather than following
		// it. The length check keeps the root "/" intact.
		if ( path.endsWith( "/" ) && path.length() > 1 )
		{
			path = path.substring( 0, path.length() - 1 );
		}

		try
		{
			final CdCLibrary cLibrary = NativeLibraries.getCLibrary();
			if ( cLibrary == null )
			{
				if ( log.isTraceEnabled() )
				{
					log.trace( "  cLibrary == null" );
				}
				return null;
			}

			// The buffer is locked before the library is locked. Keep this order in every method
			// to avoid a deadlock.
			synchronized ( sharedMemory )
			{
				sharedMemory.clear();

				// there are 2 different signatures for lstat.
				final int rc;
				synchronized ( cLibrary )
				{
					if ( Platform.isMac() || Platform.isBsd() || Platform.isSolaris() )
					{
						rc = cLibrary.lstat( path, sharedMemory );
					}
					else
					{
						// On glibc, lstat is reached through __lxstat64, which takes a version
						// argument first. Mac, BSD and Solaris export lstat directly.
						rc = cLibrary.__lxstat64( 0, path, sharedMemory );
					}
				}
				if ( rc < 0 )
				{
					if ( log.isTraceEnabled() )
					{
						log.trace( "  rc = " + rc );
					}
					// lstat failed but Java still sees the file, so the type is unknown and null
					// is returned rather than NONE. NONE is returned only when Java also finds
					// nothing.
					if ( file.exists() || file.isDirectory() || file.isFile() )
					{
						if ( log.isTraceEnabled() )
						{
							log.trace( "  file exists" );
						}
						return null;
					}
					if ( log.isTraceEnabled() )
					{
						log.trace( "  no type" );
					}
					return FileSystemEntryKind.NONE;
				}

				final int mode;
				if ( Platform.isMac() || Platform.isBsd() || Platform.isSolaris() )
				{
					// On Mac, BSD and Solaris only a 16-bit mode is read at the offset. Elsewhere
					// a 32-bit int is read.
					mode = ( int ) sharedMemory.getShort( getModeOffset() );
				}
				else
				{
					mode = sharedMemory.getInt( getModeOffset() );
				}
				if ( log.isTraceEnabled() )
				{
					log.trace( "  mode = " + mode );
				}

				// S_IFMT mask. 0xa000 is a symlink, 0x4000 a directory and 0x8000 a regular file.
				final int type = mode & 0xf000;
				if ( type == 0xa000 )
				{
					return FileSystemEntryKind.SYMLINK;
				}
				else if ( type == 0x4000 )
				{
					return FileSystemEntryKind.DIR;
				}
				else if ( type == 0x8000 )
				{
					return FileSystemEntryKind.FILE;
				}
				else
				{
					// unknown type
					if ( file.exists() || file.isDirectory() || file.isFile() )
					{
						if ( log.isTraceEnabled() )
						{
							log.trace( "  file exists." );
						}
						return null;
					}
					else
					{
						if ( log.isTraceEnabled() )
						{
							log.trace( "  no type." );
						}
						return FileSystemEntryKind.NONE;
					}
				}
			}
		}
		catch ( Throwable e )
		{
			logError( e );
			return null;
		}
	}

	public static Boolean isExecutable( File file )
	{
		if ( file == null || sharedMemory == null )
		{
			return null;
		}

		String path = file.getAbsolutePath();
		if ( path.endsWith( "/" ) && path.length() > 1 )
		{
			path = path.substring( 0, path.length() - 1 );
		}

		try
		{
			final CdCLibrary cLibrary = NativeLibraries.getCLibrary();
			if ( cLibrary == null )
			{
				return null;
			}

			synchronized ( sharedMemory )
			{
				sharedMemory.clear();

				// there are 2 different signatures for lstat.
				final int rc;
				synchronized ( cLibrary )
				{
					if ( Platform.isMac() || Platform.isBsd() || Platform.isSolaris() )
					{
						rc = cLibrary.lstat( path, sharedMemory );
					}
					else
					{
						rc = cLibrary.__lxstat64( 0, path, sharedMemory );
					}
				}
				if ( rc < 0 )
				{
					return null;
				}

				// This reads mode as an int on every platform, unlike getFileType, which reads a
				// short on Mac, BSD and Solaris.
				final int mode = sharedMemory.getInt( getModeOffset() );
				final int uid = sharedMemory.getInt( getUidOffset() );
				final int gid = sharedMemory.getInt( getGidOffset() );

				final int perm = mode & 0777;

				// Only the first matching class counts, owner first, then group, then others. For
				// example, with mode 0705, the owner gets 0100 and is executable, while a group
				// member gets 0 and is not, even though others get 0001.
				final int e;
				if ( NativeLibraries.getUid() == uid )
				{
					e = perm & 0100;
				}
				else if ( NativeLibraries.getGid() == gid )
				{
					e = perm & 0010;
				}
				else
				{
					e = perm & 0001;
				}

				return e != 0;
			}
		}
		catch ( Throwable e )
		{
			logError( e );
			return null;
		}
	}

	public static String readLink( File file )
	{
		if ( file == null || sharedMemory == null )
		{
			return null;
		}

		String path = file.getAbsolutePath();
		if ( path.endsWith( "/" ) && path.length() > 1 )
		{
			path = path.substring( 0, path.length() - 1 );
		}

		try
		{
			final CdCLibrary cLibrary = NativeLibraries.getCLibrary();
			if ( cLibrary == null )
			{
				return null;
			}

			synchronized ( sharedMemory )
			{
				sharedMemory.clear();

				final int rc;
				synchronized ( cLibrary )
				{
					// The 1024 passed here matches the buffer size. readlink does not
					// NUL-terminate, so exactly rc bytes are copied.
					rc = cLibrary.readlink( path, sharedMemory, 1024 );
				}
				if ( rc <= 0 )
				{
					return null;
				}

				final byte[] buf = new byte[ rc ];
				sharedMemory.read( 0, buf, 0, buf.length );
				if ( Platform.isMac() )
				{
					return new String( buf, 0, buf.length, "UTF-8" );
				}
				else
				{
					// Outside Mac, the bytes are decoded with the JVM default charset.
					return new String( buf, 0, buf.length );
				}
			}
		}
		catch ( Throwable e )
		{
			logError( e );
			return null;
		}
	}

	public static boolean setExecutable( File file, boolean newExecutable )
	{
		if ( file == null || sharedMemory == null )
		{
			return false;
		}

		String path = file.getAbsolutePath();
		if ( path.endsWith( "/" ) && path.length() > 1 )
		{
			path = path.substring( 0, path.length() - 1 );
		}

		try
		{
			final CdCLibrary cLibrary = NativeLibraries.getCLibrary();
			if ( cLibrary == null )
			{
				return false;
			}

			synchronized ( sharedMemory )
			{
				sharedMemory.clear();

				// there are 2 different signatures for lstat.
				final int rc;
				synchronized ( cLibrary )
				{
					if ( Platform.isMac() || Platform.isBsd() || Platform.isSolaris() )
					{
						rc = cLibrary.lstat( path, sharedMemory );
					}
					else
					{
						rc = cLibrary.__lxstat64( 0, path, sharedMemory );
					}
				}
				if ( rc < 0 )
				{
					return false;
				}

				final int perms = sharedMemory.getInt( getModeOffset() ) & 0777;

				// Execute bits are mirrored from the read bits. For example, 0644 gives exeFlag
				// 0111, so setting executable yields 0755 and clearing it yields 0644.
				int exeFlag = 0;
				if ( ( perms & 0400 ) != 0 )
				{
					exeFlag |= 0100;
				}
				if ( ( perms & 0040 ) != 0 )
				{
					exeFlag |= 0010;
				}
				if ( ( perms & 0004 ) != 0 )
				{
					exeFlag |= 0001;
				}
				if ( exeFlag == 0 )
				{
					// neither read for user, group, global
					return false;
				}

				final int rc2;
				synchronized ( cLibrary )
				{
					if ( newExecutable )
					{
						rc2 = cLibrary.chmod( path, perms | exeFlag );
					}
					else
					{
						rc2 = cLibrary.chmod( path, perms & ~exeFlag );
					}
				}
				return rc2 >= 0;
			}
		}
		catch ( Throwable e )
		{
			logError( e );
			return false;
		}
	}

	public static boolean createSymlink( File file, String target )
	{
		if ( file == null || target == null || sharedMemory == null )
		{
			return false;
		}

		String path = file.getAbsolutePath();
		if ( path.endsWith( "/" ) && path.length() > 1 )
		{
			path = path.substring( 0, path.length() - 1 );
		}

		try
		{
			final CdCLibrary cLibrary = NativeLibraries.getCLibrary();
			if ( cLibrary == null )
			{
				return false;
			}

			synchronized ( cLibrary )
			{
				// symlink(target, linkpath): the new link is created at path and points to target.
				return cLibrary.symlink( target, path ) >= 0;
			}
		}
		catch ( Throwable e )
		{
			logError( e );
			return false;
		}
	}

	//TODO: actually, we should allocate shared memory as Structure and read
	//      out the fields as Integer instead of using a Memory and read out
	//      the fields from the Memory by offset computed with knowledge about
	//      datastructure layout.

	private static Memory allocateMemory()
	{
		try
		{
			// Sized to hold a stat structure and readlink results up to 1024 bytes.
			return new Memory( 1024 );
		}
		catch ( Throwable e )
		{
			// ignore
			return null;
		}
	}

	/**
	 * Byte offset of st_mode inside the native stat structure for each OS and word size. Unlisted
	 * platforms use 16.
	 */
	private static int getModeOffset()
	{
		if ( Platform.isLinux() && Platform.is64Bit() )
		{
			return 24;
		}
		if ( Platform.isLinux() && !Platform.is64Bit() )
		{
			return 16;
		}
		if ( Platform.isMac() )
		{
			return 8;
		}
		if ( Platform.isSolaris() )
		{
			return 20;
		}
		if ( Platform.isBsd() )
		{
			return 8;
		}
		return 16;
	}

	/**
	 * st_uid follows st_mode, after st_nlink where that lies between them. st_gid follows 4 bytes
	 * after st_uid.
	 */
	private static int getUidOffset()
	{
		final int offset = getModeOffset();
		if ( Platform.isLinux() && Platform.is64Bit() )
		{
			return offset + 4;
		}
		if ( Platform.isLinux() && !Platform.is64Bit() )
		{
			return offset + 8;
		}
		if ( Platform.isMac() )
		{
			return offset + 4;
		}
		if ( Platform.isSolaris() )
		{
			return offset + 8;
		}
		if ( Platform.isBsd() )
		{
			return offset + 4;
		}
		return offset + 8;
	}

	private static int getGidOffset()
	{
		return getUidOffset() + 4;
	}

	/**
	 * Only the first native failure is logged as an error. Later ones are logged at trace level to
	 * avoid flooding the log.
	 */
	private static void logError( Throwable e )
	{
		if ( !errorLogged )
		{
			errorLogged = true;
			log.error( e.getMessage(), e );
		}
		else
		{
			if ( log.isTraceEnabled() )
			{
				log.trace( e.getMessage(), e );
			}
		}
	}
}
