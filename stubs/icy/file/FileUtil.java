// Stand-in for the Icy host's file helpers: only the extension look-up that the block calls.
package icy.file;

import java.io.File;

public class FileUtil
{
	/** The extension of the file name in path, with or without its dot; "" when it has none. */
	public static String getFileExtension(String path, boolean withDot)
	{
		final String name = new File(path).getName();
		final int dot = name.lastIndexOf('.');

		if (dot < 0)
			return "";

		return withDot ? name.substring(dot) : name.substring(dot + 1);
	}
}
