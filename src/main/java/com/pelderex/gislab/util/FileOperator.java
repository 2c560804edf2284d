/*
 * Copies, moves and renames files on local storage, and writes a raw resource out to a file. The
 * copy methods catch and log every exception instead of throwing, so callers learn of a failure
 * only from the log or from the result file. CutImage builds on this by comparing file lengths
 * after the copy to decide whether to delete the source.
 */
package com.pelderex.gislab.util;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileOperator
{
	/**
	 * 复制文件
	 * @param inFilePath
	 * @param outFilePath
	 */
	public static void CopyImage(String inFilePath, String outFilePath) {
		try {
			File inFile = new File(inFilePath);
			if (!inFile.exists()) { // 源文件不存在
				return;
			}
			// Opening the output stream creates the target or truncates an existing one.
			// Try-with-resources closes both channels even when the transfer throws.
			try (FileChannel inChannel = new FileInputStream(inFilePath).getChannel();
					FileChannel outChannel = new FileOutputStream(outFilePath).getChannel()) {
				// Writes from position 0 of the target and asks for the input's whole size in a
				// single call.
				outChannel.transferFrom(inChannel, 0, inChannel.size());
			}
		} catch (IOException e) {
			Log.e("CopyImage()", e.getMessage());
		}
		catch (Exception ex) {
			Log.e("CopyImage()", ex.getMessage());
		}
	}
	
	/**
	 * Reads the raw resource in 1024-byte chunks and writes each chunk to outFilePath, stopping
	 * once read returns zero or less.
	 */
	public static void CopyImage(Context context, int rawID, String outFilePath) {
		try {
			try (InputStream is = context.getResources().openRawResource(rawID);
					DataInputStream dataInputStream = new DataInputStream(is);
					FileOutputStream fileOutputStream = new FileOutputStream(new File(outFilePath))) {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = dataInputStream.read(buffer)) > 0)
				{
					fileOutputStream.write(buffer, 0, length);
				}
			}
		} catch (IOException e) {
			Log.e("CopyImage()", e.getMessage());
		}
		catch (Exception ex) {
			Log.e("CopyImage()", ex.getMessage());
		}
	}
	
	/**
	 * 移动文件
	 * @param inFilePath
	 * @param outFilePath
	 */
	public static void CutImage(String inFilePath, String outFilePath) {
		// A move is done as a copy followed by a delete of the source, once the copy has the
		// source's length.
		try {
			CopyImage(inFilePath, outFilePath);
			File imgFile = new File(inFilePath);
			// Because CopyImage swallows its errors, this length test is the only guard. A copy
			// that stopped after 4096 of 10000 bytes leaves a 4096-byte target, so the source is
			// kept. A missing source fails the exists() test, so nothing is deleted.
			if (imgFile.exists() && new File(outFilePath).length() == imgFile.length()) {
				imgFile.delete();
			}
		} catch (Exception ex) {
			Log.e("CutImage()", ex.getMessage());
		}
	}
	
	/**重命名文件名
	 * @param path 文件目录
	 * @param oldname  原来的文件名
	 * @param newname 新文件名
	 */
	public static void renameFile(String path,String oldname,String newname){
		if(!oldname.equals(newname)){//新的文件名和以前文件名不同时,才有必要进行重命名 
			File oldfile=new File(path+"/"+oldname); 
			File newfile=new File(path+"/"+newname); 
			// If the old file is absent nothing changes. Otherwise any file already holding the
			// new name is deleted first, so the rename replaces it.
			if(oldfile.exists()){//若在该目录下已经有一个文件和新文件名相同，则先删除该文件 
				if (newfile.exists())
					newfile.delete();
				oldfile.renameTo(newfile); 
			}
		}else{
			Log.i("renameFile()", "新文件名和旧文件名相同...");
		} 
	}
}
