package com.zenrano.xcommon.utils;

import java.awt.Desktop;
import java.io.File;

public class CUtils
{
	/**
	 * Opens the file with the desktop's viewer for its kind; where there is none, says so.
	 */
	public static void openFile(File file)
	{
		try
		{
			Desktop.getDesktop().open(file);
		}
		catch(Exception e)
		{
			System.out.println("cannot open " + file + ": " + e);
		}
	}
}
