/*
 * Reads and writes files, either as UTF-8 text or as raw bytes, and also reads UTF-8 text from the
 * app's assets. A single stateless instance is shared through getInstance. The path-based reads
 * first call isExist, which accepts only regular files, and return null when the path is not one.
 * The writers create missing parent directories and the file itself, then open an output stream
 * that replaces any earlier content.
 */
package com.seldenia.ebook11552.operation;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtil {
	

	/******************************************************************************
	 * *********************************************************
	 * 文件工具操作类
	 * 
	 * 
	 * 1. 判断文件是否存在
	 * 2. 新建文件夹(目录)
	 * 3. 读取文件 - 以字符串形式读取
	 * 4. 读取文件 - 以字节的形式读取
	 * 5. 写入文件 - 以字符串写入
	 * 6. 写入文件 - 以字节写入
	 */
	
	private static FileUtil _fileUtil = new FileUtil();
	
	/**
	 * Returns the instance created when the class loads, so callers never need their own.
	 */
	public static FileUtil getInstance(){
		return _fileUtil;
	}
	
	
    //-----------------------------------------------------------------------------
	//  1. 判断文件是否存在
    //-----------------------------------------------------------------------------
    /**
     * 判断文件是否存在(以绝对地址形式)
     *
     * @param strFile 文件绝对路径
     * @return 是否存在
     */
    public boolean isExist (String strFile) throws IOException {
        // isFile is false for directories and for missing paths, so a directory path counts as not
        // existing.
        File f = new File(strFile);
        if(f.isFile()) {
        	return true;
        }else
        	return false;
    }
    
    /**
     * file对象是否为文件
     * @param strFile
     * @return
     */
    public boolean isFileExist(String strFile){
    	// Wraps isExist so that callers need not handle IOException.
    	try {
			if(!isExist(strFile)){
				return false;
			}
		} catch (Exception e) {
			return true;
		}
		return true;
    }

    
    //-----------------------------------------------------------------------------
	//  2. 新建文件夹(目录)
    //-----------------------------------------------------------------------------
    /**
     * 新建目录
     * @param folderPath 目录
     */
    public void newFolder(String folderPath) {
        try {
            File myFilePath = new File(folderPath);
            // mkdir creates only the last path element and its boolean result is ignored; the
            // writers use mkdirs to create whole parent chains.
            if (!myFilePath.exists()) {
                myFilePath.mkdir();
            }
        }
        catch (Exception e) {
            System.out.println("新建目录操作出错 ");
            e.printStackTrace();
        }
    }
    
    //-----------------------------------------------------------------------------
	//  3. 读取文件 - 以字符串形式读取
    //-----------------------------------------------------------------------------
    /**
     * 读取文件内容
     * @param path 路径
     * @return String 以string的形式返回文件内容, 不是返回数组
     */
    public String readFileByString(Context mContext, String path) throws IOException {
    	BufferedReader bf = null;
    	//--------------------------------------------------
    	//判断文件是否存在
    	//--------------------------------------------------
    	if (!isExist(path)) {
    		//文件不存在, 不进行操作
    		return null;
    	}
    	else {
    		// Reads in 4096-character chunks and appends only the len characters just read, so a
    		// short final chunk adds no leftover characters from the pass before.
    		File file = new File(path);
    		StringBuffer sb = new StringBuffer();
    		try {
    			FileInputStream fis = new FileInputStream(file);
    			InputStreamReader reader=new InputStreamReader(fis,"UTF-8");  
    			bf = new BufferedReader(reader);
    	        char[] strbuf=new char[4096];  
    	        int len;  
    	        while((len=bf.read(strbuf))!=-1){  
    	            sb.append(new String(strbuf,0,len));  
    	        }
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
            finally {
                try{
                    // Closing the BufferedReader also closes the reader and the stream it wraps.
                    if(bf != null)bf.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
            // After a caught read error this returns the text gathered before it, possibly an
            // empty string; null is returned only when the path is not a regular file.
            return sb.toString();
    	}
    }
    
    //-----------------------------------------------------------------------------
	//  4. 读取文件 - 以字节的形式读取
    //-----------------------------------------------------------------------------
    /**
     * 读取文件
     * @param path 路径
     * @return byte[] 返回byte数组形式
     * @throws IOException
     */
    public byte[] readFileByByte(String path) throws IOException {
    	byte[] bt = null;
    	//--------------------------------------------------
    	//判断文件是否存在
    	//--------------------------------------------------
    	if (!isExist(path)) {
    		//文件不存在, 不进行操作
    		return null;
    	}
    	else {
    		File file = new File(path);
    		// The buffer is sized from the file length at this moment, cast to int.
    		int len = (int) file.length();
    		bt = new byte[len];
    		FileInputStream fis = new FileInputStream(file);
    		fis.read(bt, 0, len);
    		fis.close();
    		return bt;
    	}
    }
    
    
    //-----------------------------------------------------------------------------
	//  5. 写入文件 - 以字符串写入
    //-----------------------------------------------------------------------------
    /**
     * 写入文件
     * @param path 要写入的文件的路径
     * @param sysContent 要写入的内容
     * @throws IOException
     */
    public void writeFileByString(String path, String sysContent) throws IOException {
    	File f = new File(path);
    	try{
	    	// For a missing file the directory is everything before the last "/", so
	    	// "/sdcard/book/a.txt" gives "/sdcard/book", which is created with any missing
	    	// ancestors before the empty file. The path must contain a "/"; when lastIndexOf
	    	// returns -1, substring throws, and that exception is not caught here.
	    	if(!f.isFile()){
	    		String dirPath = path.substring(0, path.lastIndexOf("/"));
	    		File dir = new File(dirPath);
	    		dir.mkdirs();
	    		f.createNewFile();
	    	}
    	} catch(IOException e) {
    		// A failure to create the file is only printed; the method then opens the file anyway
    		// and throws from there if that also fails.
    		e.printStackTrace();
    	}
			
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		try{
			// FileOutputStream opened without append mode truncates, so the new content replaces
			// the old.
			fOut = new FileOutputStream(f);
			osw = new OutputStreamWriter(fOut,"UTF-8");
			osw.write(sysContent);
			osw.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrows after printing, so write failures reach the caller, unlike the creation
			// failures above.
			throw e;
		}  finally {
			try {
				// Closing the writer also closes fOut; the second close is then a no-op.
				if (osw != null) osw.close(); 
				if (fOut != null) fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    //-----------------------------------------------------------------------------
	//  6. 写入文件 - 以字节写入
    //-----------------------------------------------------------------------------
    /**
     * 写入文件
     * @param path 要写入的文件的路径
     * @param content 要写入的内容
     * @throws IOException
     */
    public void writeFileByByte(String path, byte[] content) throws IOException {
    	File f = new File(path);
    	try{
	    	// Same creation of parent directories and file as in writeFileByString.
	    	if(!f.isFile()){
	    		String dirPath = path.substring(0, path.lastIndexOf("/"));
	    		File dir = new File(dirPath);
	    		dir.mkdirs();
	    		f.createNewFile();
	    	}
    	}catch(IOException e){
    		e.printStackTrace();
    	}
			
		FileOutputStream fOut = null;
		try{
			fOut = new FileOutputStream(f);
			// Writes the whole array; a null array throws NullPointerException, which is printed
			// and rethrown.
			fOut.write(content, 0, content.length);
			fOut.flush();
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}  finally {
			try {
				if (fOut != null) fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Same chunked UTF-8 read as readFileByString, but path is relative to the assets folder and
     * there is no existence check. A missing asset makes open throw IOException to the caller
     * before the try block is reached.
     */
    public String readFileFromLocal(Context mContext, String path) throws IOException {
    		InputStream is = null;
		BufferedReader bf = null;
		is = mContext.getAssets().open(path);
		StringBuffer sb = new StringBuffer();
		try {
			InputStreamReader reader=new InputStreamReader(is,"UTF-8");  
			bf = new BufferedReader(reader);
	        char[] strbuf=new char[4096];  
	        int len;  
	        while((len=bf.read(strbuf))!=-1){  
	            sb.append(new String(strbuf,0,len));  
	        }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        finally {
            try{
                if(bf != null)bf.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
