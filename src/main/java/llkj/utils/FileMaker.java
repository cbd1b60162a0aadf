/*
 * Manages an app folder tree on storage and a text cache kept in a scrambled numeric form. A
 * single shared instance is created from a Context. One of the init methods must then run once to
 * fix the root folder and the cache folder; later init calls do nothing. setCache encodes text and
 * writes it under the cache folder, getCache reads and decodes it, and clearCache removes the
 * whole cache folder. The delete and size helpers walk folders recursively and can report each
 * file to a FileOperateListener.
 */
package llkj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class FileMaker {	
	/**
	 * This is the shared instance. The Context given on the first getInstance call is kept, and
	 * later contexts are ignored.
	 */
	private static FileMaker instance;
	private Context context;

	/**
	 * This extension is added to every cache file name. Changing it through setCacheType hides
	 * files written under the old extension from getCache.
	 */
	private String cacheType=".jsn";
	private String cachePath;
	private String mainPath;
	/**
	 * This flag makes init append to the root path only once. Without it, a second init would add
	 * firstPath again and give root/app/app/.
	 */
	private boolean isInit=false;

	private FileMaker(Context context){
		this.context = context;
		mainPath = getInnerSDCardPath()+"/";
	}
	/**
	 * The unlocked check skips locking once the instance exists. The second check inside the lock
	 * stops two threads from both constructing it.
	 */
	public static FileMaker getInstance(Context context){
		if (instance == null) {
			synchronized (FileMaker.class) {
				if (instance == null) {
					instance = new FileMaker(context);
				}
			}
		}		
		return instance;
	}
	
	/**设置文件根目录
	 */
	public FileMaker init(String firstPath, String[] path){
		if(!isInit){
			isInit = true;
			mainPath += firstPath + "/";
			createFolder(mainPath);
			for (String string : path) {
				createFolder(mainPath+string+"/");
			}
			// With no subfolders, the cache lives directly in the root. Otherwise the first listed
			// subfolder becomes the cache folder: init("app", {"tmp","img"}) gives root/app/tmp/.
			if(path.length > 0){				
				cachePath = mainPath + path[0]+"/";
			}else{
				cachePath = mainPath;
			}
		}
		return this;
	}
	/**设置文件根目录
	 */
	public FileMaker init(String firstPath, String[] path,String cachePathString){
		if(!isInit){
			isInit = true;
			mainPath += firstPath + "/";
			createFolder(mainPath);
			for (String string : path) {
				createFolder(mainPath+string+"/");
			}
			cachePath = mainPath + cachePathString+"/";
			createFolder(cachePath);
		}
		return this;
	}
	public void setCacheType(String cacheType){
		this.cacheType=cacheType;
	}
	public FileMaker init(String firstPath){
		// The default layout: init("app") creates root/app/ with six subfolders and uses
		// root/app/cache/ as the cache folder.
		return init(firstPath,new String[]{"cache","data","cover","other","download","font"},"cache");
	}
	public void setCache(String cachePath,String cacheName, String cacheData, boolean append){
		// The subfolder is recreated on every write because clearCache deletes the cache folder
		// itself. mkdirs rebuilds any missing parents as well.
		createFolder(this.cachePath+cachePath+"/");
		try {
			File file = createFile(this.cachePath+cachePath+"/"+cacheName+cacheType);
			try (FileOutputStream fo = new FileOutputStream(file, append)) {
				// Encoded output holds only digits and dots, and each character ends with its own
				// dot. Appended writes therefore join cleanly.
				fo.write(encrypt(cacheData).getBytes("UTF-8"));
				fo.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public String getFolderPath(String path){
		return mainPath+path;
	}
	public void setCache(String cachePath,String cacheName, String cacheData){
		setCache(cachePath, cacheName, cacheData, false);
	}
	public String getCache(String cachePath,String cacheName){
		try {
			StringBuilder data = new StringBuilder();
			try (FileInputStream fo = new FileInputStream(this.cachePath+cachePath+"/"+cacheName+cacheType)) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(fo));
				String content = "";
				// The encoded text has no line breaks, since a newline is stored as "37.". Joining
				// lines without separators loses nothing.
				while((content = reader.readLine()) != null ){
					data.append(content);
				}
			}
			
			return decrypt(data.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}		
		// Null means the file could not be opened or read, for instance when nothing has been
		// cached under that name yet.
		return null;
	}

	/**创建目录
	 * @return   -1:用不了 0:已经存在 1:已经创建
	 */
	private int createFolder(String path){
		File folder = new File(path);						
		// Returns 0 if the path already exists, 1 if mkdirs made it, and -1 if it failed. The
		// callers here ignore the result.
		return folder.exists()?0:folder.mkdirs()?1:-1;
	}

	private File createFile(String path) throws IOException {
		File file = new File(path);

		if (!file.exists()) {
			// Null is returned when the file was absent and could not be created.
			if (!file.createNewFile()) {			
				file = null;
			}
		}		
		return file;
	}
	
	public String getInnerSDCardPath() {
		// Uses external storage when it is mounted, otherwise the device data directory. The root
		// can therefore differ between runs.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) 
			? Environment.getExternalStorageDirectory().getPath()
			: Environment.getDataDirectory().getPath();
	}

	/**解密
	 * @param code  ssoToken
	 */
	private String decrypt(String code) {
		String rec = "";

		try {	

			StringTokenizer st = new StringTokenizer(code, ".");
			int a;
			while(st.hasMoreElements()){				
				// Reverses encrypt: each dot-separated number minus 27 is one character, so
				// "92.93." gives "AB". Any token that is not a number makes the whole result
				// empty.
				a = Integer.parseInt((String) st.nextElement()) - 27;				
				rec += (char)a;
			}

		} catch (Exception e) {
			e.printStackTrace();
			rec = "";
		}

		return rec;
	}

	/**加密
	 * @param wordString   ssoToken
	 */
	private String encrypt(String wordString) {		

		try {			
			StringBuilder ss = new StringBuilder();
			char[] c = wordString.toCharArray();
			for (int i = 0; i < c.length; i++) {
				// Adds 27 to each character code and ends it with a dot. Because c[i]+27 is an
				// int, it is appended as a number, so 'A' (65) becomes "92.".
				ss.append(c[i]+27+".");
			}		
			return ss.toString();			
		} catch (Exception e) {
			e.printStackTrace();		
			return null;
		}			
	}

	public void clearCache(){
		clearCache(null);
	}
	public void clearCache(FileOperateListener listener){
		// Deletes everything under the cache folder, and then the folder itself.
		deleteFile(new File(cachePath),listener);
	}

	public void saveImage(Bitmap bitmap,String imgName) {
		BufferedOutputStream bos = null;
		try {
			File file = new File(getFolderPath("download")+"/"+imgName);
			String fullPath = getFolderPath("download")+"/"+imgName;
			// imgName may include subfolders. The parent path is everything before the last
			// separator, and it is created before the file.
			int lastSprator = fullPath.lastIndexOf(File.separator);
			String path = fullPath.substring(0, lastSprator);
			File dirPath = new File(path);
			if(!dirPath.exists())
				dirPath.mkdirs();
			file.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(bos != null)
				try {
					bos.close();
				} catch (IOException e) {
				}
		}
	}
	/**删除文件
	 * @param file  文件路径
	 */
	public void deleteFile(File file){
		deleteFile(file,null);
	}
	/**删除文件
	 * @param file  文件路径
	 * @param listener 操作后返回
	 */
	public void deleteFile(File file,FileOperateListener listener){
		if(!file.exists())
			return;
		// Children are deleted first because File.delete fails on a folder that is not empty. The
		// listener is told about each file and folder actually removed.
		if(file.isDirectory()){
			File[] fs = file.listFiles();
			for (File f : fs) {
				deleteFile(f,listener);
			}
			boolean b = file.delete();
			if(b && listener != null)
				listener.onFileOperate(file);
		}else{
			boolean b = file.delete();
			if(b && listener != null)
				listener.onFileOperate(file);
		}
	}

	/**文件大小
	 */
	public long getFileSize(File file){
		return getFileSize(file,null);
	}

	/**文件大小
	 * @param listener 操作后返回
	 */
	public long getFileSize(File file,FileOperateListener listener){
		long size;
		size = 0;
		if(!file.exists())
			return 0L;
		if(file.isDirectory()){
			File[] fs = file.listFiles();
			for (File fil : fs) {
				size += getFileSize(fil,listener);
			}
		}else{
			// The listener is told about each regular file before its size is read. Folders add
			// nothing themselves and are not reported.
			if(listener != null)
				listener.onFileOperate(file);
			long fz = file.length();
			size+= fz;
		}
		return size;
	}
	public static interface FileOperateListener{
		public void onFileOperate(File file);
	}
}
