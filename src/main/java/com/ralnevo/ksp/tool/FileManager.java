/*
 * Reads a whole asset file into a String by copying it through a 1024-byte buffer into memory.
 * Bytes are decoded with the platform default charset.
 */
package com.ralnevo.ksp.tool;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager
{
	public static String readTextFileInAssets(Context context, String FileName)
	{

		AssetManager assetManager = context.getAssets();
		InputStream inputStream = null;
		try
		{
			inputStream = assetManager.open(FileName);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return readInputStream(inputStream);
	}

	private static String readInputStream(InputStream inputStream)
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		try
		{
			// Both streams are closed only when the copy finishes without an IOException.
			while ((len = inputStream.read(buf)) != -1)
			{
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Returns whatever was read before an error, which is empty if nothing was read.
		return outputStream.toString();
	}
}
