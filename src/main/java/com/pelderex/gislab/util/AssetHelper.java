/*
 * Copies a file packaged in the app's assets into a directory on the file system, and the copy
 * keeps the asset's name. The two public overloads differ only in whether the target directory is
 * a File or a String. Each opens the asset through the context's AssetManager, streams it through
 * copyFile, and closes both streams in a finally block; any IOException is logged and rethrown.
 */
package com.pelderex.gislab.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetHelper {
    private static final String TAG="AssetHelper";
	public static void CopyAsset(Context context,File destFilePath,String scrFileName) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		AssetManager assetManager = context.getAssets();
		try
		{			
			try {
				in = assetManager.open(scrFileName);
				// The target is the directory's path plus "/" plus scrFileName, so an asset named
				// "a/b.db" needs a directory "a" to already exist under the target.
				out = new FileOutputStream(destFilePath.toString() + "/" + scrFileName);
				copyFile(in, out);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw e;
			}			
		} 		
		finally
		{
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1; closing and flushing are left to the
	 * caller's finally block.
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) 
		{
			out.write(buffer, 0, read);
		}
	}
	public static void CopyAsset(Context context,String destFilePath,String scrFileName) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		AssetManager assetManager = context.getAssets();
		try
		{			
			try {
				in = assetManager.open(scrFileName);
				out = new FileOutputStream(destFilePath + "/" + scrFileName);
				copyFile(in, out);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw e;
			}			
		} 		
		finally
		{
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}
}
