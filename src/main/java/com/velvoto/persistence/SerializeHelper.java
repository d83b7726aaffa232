/*
 * Stores one Java-serialized object in a private app file and reads it back. The File built from
 * getFilesDir() points at the same file that openFileOutput and openFileInput use, so the
 * existence, delete and size checks see what serializeObj wrote. Each write replaces the previous
 * content.
 */
package com.velvoto.persistence;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SerializeHelper {

	private Context context;
	private File file;
	private String fileName;

	public SerializeHelper(Context context, String fileName) throws IOException {
		this.context = context;
		this.fileName = fileName;
		this.file = new File(context.getFilesDir(), fileName);

	}

	/**
	 * 将obj对象进行序列化
	 */
	public boolean serializeObj(Object obj) throws IOException {
		// A null object writes nothing and returns false, leaving any earlier file in place.
		if (null == obj)
			return false;
		FileOutputStream fos = context.openFileOutput(fileName,
				Context.MODE_PRIVATE);
		ObjectOutputStream obs = new ObjectOutputStream(fos);
		obs.writeObject(obj);
		obs.flush();
		obs.close();
		fos.close();

		return true;
	}

	/**
	 * 反序列化
	 */
	public Object deserializeObj() throws StreamCorruptedException,
			IOException, ClassNotFoundException {
		FileInputStream fi = context.openFileInput(fileName);
		ObjectInputStream ois = new ObjectInputStream(fi);
		try {
			return ois.readObject();
		} finally {
			// Closing in finally releases the file even when readObject throws.
			ois.close();
		}

	}

	/**
	 * 判断已经序列化的文件是否存在
	 */
	public boolean isExists() {
		return file.exists();
	}
	
	/**
	 * 判断已经序列化的文件是否不存在
	 */
	public boolean isNonExists(){
		return !file.exists();
	}

	/**
	 * 删除序列化后的文件
	 */
	public void deleteFile() {
		if (this.isExists())
			this.file.delete();
		else
			Log.e("velvoto", "要删除的文件不存在");
	}

	/**
	 * 获取序列化后文件的字节个数，文件不存在时返回-1
	 */
	public int getAvailable() throws IOException{
		int available = -1;
		// An absent file yields -1, which callers can tell apart from an empty file's 0.
		if(isNonExists() == true)
			return available;
		else{
			FileInputStream fileInputStream = context.openFileInput(fileName);
			available = fileInputStream.available();
			fileInputStream.close();
		}
		return available;
		
	}

}
