// Stand-in for the Icy host's spreadsheet helpers: opens a workbook with the real JExcelApi.
package icy.util;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.read.biff.BiffException;

public class XLSUtil
{
	public static Workbook loadWorkbookForRead(File file) throws IOException, BiffException
	{
		return Workbook.getWorkbook(file);
	}
}
