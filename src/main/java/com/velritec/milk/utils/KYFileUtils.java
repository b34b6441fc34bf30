/*
 * Manages files under a working directory on external storage. The constructor resolves the
 * storage root and creates a subdirectory, TempFile by default, and later methods resolve their
 * path and file arguments against that directory. SDCardRoot holds that directory with a trailing
 * separator, or an empty string when storage is not mounted, and several methods check it before
 * touching files. Besides creating, listing and deleting files, the class copies an input stream
 * or a downloaded URL into a file, decodes saved files into Drawables, copies files between
 * absolute paths and writes Bitmaps as JPEG.
 */
package com.velritec.milk.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class KYFileUtils {
	/**
	 * Name of the subdirectory created under the storage root. The one-argument constructor leaves
	 * it empty when it is given an empty string.
	 */
	private String mRootPathName = "";
	
	/**
	 * After construction this holds the working directory path, not the storage root itself, and
	 * it ends with a separator.
	 */
	public String SDCardRoot;
	public KYFileUtils(){
		mRootPathName = "TempFile";//默认创建名为TempFile的临时文件夹
        // SDCardRoot must hold the storage root before createSDCardDir runs, because that method
        // builds its path from it and returns an empty string when it is empty.
        SDCardRoot = this.getSDPath();
		if(!SDCardRoot.equals("") && !SDCardRoot.equals(null) && SDCardRoot != ""){
			SDCardRoot = createSDCardDir(mRootPathName);//创建临时文件夹
		}
	}
	public KYFileUtils(String RootPathName){
		if(!RootPathName.equals("")){
			mRootPathName = RootPathName;
		}
        SDCardRoot = this.getSDPath();
		if(!SDCardRoot.equals("") && !SDCardRoot.equals(null) && SDCardRoot != ""){
			SDCardRoot = createSDCardDir(mRootPathName);
		}
	}
	
	/** sd卡是否存在*/
	public String getSDPath(){ 
		String SDdir = "";
		// "mounted" is the readable and writable state, so a read-only or absent card leaves the
		// result empty.
		boolean sdCardExist = Environment.getExternalStorageState().equals("mounted");
		if(sdCardExist){
            //获取跟目录   
            SDdir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		// The root ends with a separator, so callers can append names without adding one.
		return SDdir;
	}
	
	/**在SD卡上创建文件 */
	public File createFileInSDCard(String path,String fileName) throws IOException{
		File file = null;
		if(!SDCardRoot.equals("") && SDCardRoot != null){
			// The parent directory is not created here, so createNewFile throws IOException when
			// it is missing; write2SDFromInput creates the directory first.
			file = new File(SDCardRoot + path + File.separator + fileName);
			// An existing file is left as it is and still returned, since the boolean result is
			// not checked.
			file.createNewFile();
		}
		return file;
	}
	
	/** 在SD卡上创建目录*/
	public String createSDCardDir(String path){
		String CreatePath = "";
		if(!SDCardRoot.equals("") && SDCardRoot != null){
			 // The constructors store this SDCardRoot + path + separator value back into
			 // SDCardRoot. Without storage the method returns an empty string.
			 CreatePath = SDCardRoot + path + File.separator;
			File dFile = new File(CreatePath);
            //判断创建目录是否存在  
            if( !dFile.exists()){
            	// mkdirs also makes any missing parent directories. Its result is not checked, so
            	// the path is returned even if creation fails.
            	dFile.mkdirs();  
            } 
		}
		return CreatePath;
	}
	
	/***判断文件是否存在*/
    public boolean isFileExist(String path,String fileName){  
        // SDCardRoot already ends with a separator, so an empty path yields a doubled separator.
        // File collapses it, which makes this SDCardRoot + fileName.
        File file = new File(SDCardRoot+path+File.separator+fileName);  
        return file.exists();  
    }   
	
	/** 将一个输入流写入到SD卡 */
	public File write2SDFromInput(String path,String fileName,InputStream input){  
        File file = null;  
        OutputStream output = null;  
        if(!SDCardRoot.equals("") && SDCardRoot != null){
        	try{  
	        	//mkdirs 可以递归创建全路径下的目录，而mkdir只是创建当前级别的目录  
	        	createSDCardDir(path); 
	        	
	        	// The directory must exist before the file can be created in it.
	        	file = createFileInSDCard(path,fileName);  
	        	
	        	output = new FileOutputStream(file);  
	        	// Copies in 4 KB chunks until read returns -1. The input stream is left open for
	        	// the caller to close.
	        	byte buffer [] = new byte[4*1024]; //4kb
	        	int temp;
	        	while((temp = input.read(buffer)) != -1){  
	        	   output.write(buffer, 0, temp);  
	        	} 
	        	
	        	output.flush();  
        	}  
	        catch(Exception e){  
	        e.printStackTrace();  
	        if(file != null){
	        	file.delete();
	        }
	        file = null;
	        }
	        finally{  
	        	try{  
	        	output.close();  
	        	}  
	        	catch(Exception e){  
	        	e.printStackTrace();
	          }  
	        } 
        }
        // Null without storage, or if copying failed; a partly written file is removed.
        return file;  
    }  
	
	/** 根据文件路径名获取File */
	public File getFileFromPathName(String path,String fileName){
		File file = new File(SDCardRoot+path+File.separator+fileName);
		if(!file.exists()){
			// Null rather than a File when nothing exists at that path.
			file = null;
		}
		return file;
	}
	
	/** 获取该路径下的所有文件名集合*/
	public List<String> getFilesPathName(String path){
		// Null without storage. An empty list when the directory is missing or is not a directory,
		// since listFiles then returns null.
		ArrayList Infos = null;
		if(!SDCardRoot.equals("") && SDCardRoot != null){
			Infos = new ArrayList();
			File f = new File(SDCardRoot+path);  
	        File[] files=f.listFiles();// 列出所有文件  
	        // 将所有文件存入list中  
	        int count = files == null ? 0 : files.length;// 文件个数  
	        for(int i = 0; i < count; i++){  
	            // Only bare names are added, and subdirectories are listed alongside files.
	            Infos.add(files[i].getName());//文件名  
	        }  
		}
		return Infos;
	}
	
	/**删除SD卡中指定的文件*/
	public boolean DeleteSDFile(String path,String fileName){
		boolean flag = false;
		if(!SDCardRoot.equals("") && SDCardRoot != null){
			File delFile = new File(SDCardRoot+path+File.separator+fileName);
			if(delFile.exists()){
				// False when storage is missing, the file is absent or the delete fails.
				flag = delFile.delete();
			}
		}
		return flag;
	}
	
	/* 删除目录以及目录下的文件 */  
	public boolean DeleteSDDir(String path){  
	    boolean flag = false;  
	    if(!SDCardRoot.equals("") && SDCardRoot != null){
		    File delFiles = new File(SDCardRoot+path);  
		    if(delFiles != null){  
		        //先删除目录下的文件  
		        String[] strPath = delFiles.list();  
	           
				// Only direct children are removed. A child directory that still holds files is
				// not deleted, and then neither is the parent.
				for(int i=0;strPath != null && i<strPath.length;i++){
					File delFile = new File(SDCardRoot+path+File.separator+strPath[i]);  
					if(delFile.exists()){
						delFile.delete();
					}
				}
		        delFiles.delete();
		        // Set to true whenever storage is present, whatever the delete calls returned.
		        flag = true;
		    }  
	    }
	     return flag;
	} 
	
	/** 保存网络URL的图片到SDCard
	 * @param tagetPath 目录名
	 * @param fileName 文件名
	 * @param UrlPath  网络URL路径
	 * */
    public File saveURLToSDCard(String tagetPath, String fileName,String UrlPath){  
        File file = null;  
        URL myFileUrl = null;  
        try {  
             myFileUrl = new URL(UrlPath);  
        } catch (MalformedURLException e) {  
             e.printStackTrace();  
             // A malformed URL returns null before any file is touched.
             return null;
        }
		if(!SDCardRoot.equals("") && !SDCardRoot.equals(null) && SDCardRoot != ""){
	        File targetFile = new File(SDCardRoot+tagetPath+File.separator+fileName);  
	        if(targetFile.exists()){  
	             // The old file is removed before downloading, so a failed download leaves no file
	             // under that name.
	             targetFile.delete();  
	        }
	        
	        try{
	             HttpURLConnection conn = (HttpURLConnection) myFileUrl  
	                             .openConnection();  
	             conn.setDoInput(true);  
	             conn.connect();  
	             InputStream is = conn.getInputStream();  
	            // The response is written under the same tagetPath and fileName that targetFile
	            // names.
	            File file1 = write2SDFromInput(tagetPath,fileName,is);
	            if(file1 == null){
	            	// The connection's stream is closed here in both branches, because
	            	// write2SDFromInput leaves it open.
	            	is.close();
	            }else{
	            	is.close();
	            	file = file1;
	            }
	        } catch(IOException e){  
	             // A connection or read failure leaves file null.
	             e.printStackTrace();  
	        }
		}
        return file;
    }  
    
    /** 保存网络URL的图片到SDCard
	 * @param tagetPath 目录名
	 * @param fileName 文件名
	 * @param UrlPath  网络URL路径
	 * @return Drawable
	 * */
    public Drawable saveURLToDrawable(String tagetPath, String fileName,String UrlPath){  
        File file = null;
        file = saveURLToSDCard(tagetPath, fileName, UrlPath);
        if(file == null){
        	return null;
        }else{
        	// Decodes from the saved file, so the image also stays on storage.
        	Drawable dw = Drawable.createFromPath(file.getPath());
            return dw;
        }
	    	
    } 
    
    /** 打开一个文件，返回一个Drawable
	 * @param tagetPathName 完整目录名
	 * */
    public Drawable openFileToDrawable(String tagetPathName){
            // tagetPathName is taken relative to SDCardRoot and must include the file name.
            File file = new File(SDCardRoot+tagetPathName);
            Drawable dw = null;
           if(file.exists()){
        	   FileInputStream fis = null; 
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	            // createFromStream reads the image before the stream is closed below.
	            dw = Drawable.createFromStream(fis, "src");
	            if(fis != null){
	            	try {
	            		fis.close();
	            	} catch (IOException e) {
	            		e.printStackTrace();
	            	}
	            }
    		   Log.e("已从SD卡读取图片", "========"+"return");
           }
    	  // Null when the file does not exist.
    	  return dw;
       } 
    
    /**将一个文件复制到指定的另一个文件路径中，取决于rewrite的布尔值*/
    public Boolean copyFile(String fromFilePath, String toFilePath,Boolean rewrite )
    {
     
        // Both paths are used as given and are not resolved against SDCardRoot.
        File fromFile =new File(fromFilePath);
        File toFile = new File(toFilePath);
          
       if(!fromFile.exists()){
         return false;
       }else if(!fromFile.isFile()){
         return false;
       }else if(!fromFile.canRead()){
         return false;
       }
         
       // Without rewrite an existing target is kept, and nothing is copied.
       if(toFile.exists()&&!rewrite){
         return false;
       }
       // With rewrite the target is deleted first, so the copy starts from an empty file.
       if(toFile.exists()&&rewrite){
     
         toFile.delete();
       }
      try {  
      java.io.FileInputStream fosfrom = new java.io.FileInputStream(fromFile);  
      // FileOutputStream does not create parent directories, so a missing one throws here and the
      // method returns false.
      java.io.FileOutputStream fosto =new  java.io.FileOutputStream(toFile);  
      byte bt[] = new byte[1024];  
      int c;  
      // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
      while ((c = fosfrom.read(bt)) > 0)  
      {  
       fosto.write(bt, 0, c);  
      }  
      fosfrom.close();  
      fosto.close();  
      } catch (Exception ex)  
      {  
       Log.e("readfile", ex.getMessage());
       return false;
      }
      return true;
     
    }
    
    /**
     * 保存Bitmap到SDCard
     * @param PathName
     * @param mBitmap
     * @return Boolean
     */
    public Boolean saveBitmapToSDCard(String PathName,Bitmap mBitmap){
    	// PathName is taken relative to SDCardRoot and includes the file name, and its directory
    	// must already exist.
    	File f = new File(SDCardRoot+PathName);
    	try {
			if (f.exists()) {
			    f.delete();
			}
        
			f.createNewFile();
		} catch (IOException e1) {
			return false;
		} 
    	FileOutputStream fOut = null;  
    	try {  
    	    fOut = new FileOutputStream(f);  
    	} catch (FileNotFoundException e) {  
    	    e.printStackTrace();
    	    return false;
    	}  
    	// Written as JPEG at quality 100, whatever extension PathName has.
    	mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);  
    	try {      
    	    fOut.flush();  
    	} catch (IOException e) {  
    	    e.printStackTrace();
    	    return false;
    	}  
    	try {  
    	    fOut.close();  
    	} catch (IOException e) {  
    	    e.printStackTrace();
    	    return false;
    	}
    	// True only when the file was created, opened, flushed and closed without an IOException.
    	return true;
    }
    
}
