/*
 * Loads bitmaps from app assets, local files or a URL, wraps them as density-scaled drawables, and
 * writes bitmaps to files. Asset bitmaps are cached in a static map of soft references keyed by
 * file name, so a repeat load reuses the decoded bitmap until the garbage collector clears it.
 * getAssetsDrawable and getDrawable both decode first and then pass the bitmap to bitmap2drawable,
 * which reads the display density on its first call and keeps it in a static field for every later
 * call.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

// 获取照片的工具类

public class ImageUtils {

	/**
	 * Output format for bitmapStroe: png selects PNG compression, and any other value selects
	 * JPEG.
	 */
	public static enum ImageType {
		png,jpeg
	}

	/**
	 * Display dpi cached by bitmap2drawable; 0 means it has not been read yet.
	 */
	private static int densityDpi = 0;
	
	/**
	 * Values are soft references, so a key can be present while its bitmap has already been
	 * collected.
	 */
	private static Map<String, SoftReference<Bitmap>> cacheAssetsPicture = new HashMap<String, SoftReference<Bitmap>>();

	public static Bitmap getAssetsBitmap(Context context, String fileName) {
		Bitmap bitmap = null;
		// A missing key and a cleared reference both leave bitmap null, which makes the block
		// below decode the asset again.
		if (cacheAssetsPicture.containsKey(fileName)) {
			bitmap = cacheAssetsPicture.get(fileName).get();
		}
		if(bitmap == null) {
			try {
				InputStream is = context.getAssets().open(fileName);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				// decodeStream returns null for data it cannot decode, and that null is cached
				// too; the next call finds it null and decodes again. On an IOException nothing is
				// cached and null is returned.
				cacheAssetsPicture.put(fileName, new SoftReference<Bitmap>(bitmap));
			} catch (IOException e) {
			}
		}

		return bitmap;
	}
	
	public static Drawable getAssetsDrawable(Context context, String fileName) {
		Bitmap bitmap = getAssetsBitmap(context, fileName);
		return bitmap2drawable(context, bitmap);
	}
	
	/**
	 * 
	 * @param path 本地文件的路径
	 * @return
	 */
	public static Bitmap getBitmap(Context context,String  path) {
		// A read failure yields a blank 50x50 RGB_565 bitmap, but a readable file that cannot be
		// decoded still returns null from decodeStream.
		Bitmap bitmap = null;
		try {
			InputStream is = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			//如果读取不到，给出一个默认的小图片
			bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
		}
		return bitmap;
	}

	public static Drawable getDrawable(Context context,String  path){
		Bitmap bitmap = getBitmap(context,path); 
		return bitmap2drawable(context, bitmap);
	}
	
	/**
	 * 根据手机分辨率缩放图片(遮住分辨率的不同，图片大小发生变化的问题)
	 * 
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static Drawable bitmap2drawable(Context context,Bitmap bitmap){
	    // The density is read only once, so later calls ignore the context's display.
	    if(densityDpi == 0){
	    	DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics); 
			densityDpi = metrics.densityDpi;
	    }
		
		/*增大倍数，宽 高放大*/
		float Multiple = 1.0F * densityDpi / 240F;
		
		
		// The target density is densityDpi squared over 240, e.g. 480 dpi gives Multiple 2 and
		// target 960. At 240 dpi the target stays 240. A higher target makes the drawable's
		// intrinsic size larger relative to the bitmap's own density.
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setTargetDensity((int)(densityDpi * Multiple));
		return drawable;
	}
	
	
	/**
	 * 从网络地址读取图片
	 * @param imgUrl
	 * @return
	 */
	public static Bitmap getBitmapFromUrl(String imgUrl){
		Bitmap bitmap = null;
		try {
			// A null or blank URL returns null without opening a connection; any IOException while
			// connecting or reading also returns null.
			if(imgUrl != null && !"".equals(imgUrl.trim())){
				URL url = new URL(imgUrl);
				URLConnection conn = url.openConnection();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
			}
			
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	 /**
	     * 将Bitmap写入指定路径的文件中,并自动创建路径
	     * @param mBitmap
	     * @param imageType(png)
	     * @param path
	     */
	    public static void bitmapStroe(Bitmap mBitmap,ImageType imageType,String path)
	    {
	        File savePath = new File(path);
	        try {
	        	File parentFile = savePath.getParentFile();
	        	// Missing parent directories are created first, so opening the output stream does
	        	// not fail on a new path.
	        	if(parentFile != null && !parentFile.exists()){
	        		parentFile.mkdirs();
	        	}
	        	if(!savePath.exists()){
	        		savePath.createNewFile();
	        	}
	            FileOutputStream saveFile = new FileOutputStream(savePath);
	            //format : 指定的压缩格式
	            //quality：压缩质量 0到100
	            
	            if(mBitmap.compress(imageType == ImageType.png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, saveFile))
	            {
	                // Quality is fixed at 100. The stream is flushed only when compress reports
	                // success, but it is closed in either case unless an IOException is thrown
	                // first.
	                saveFile.flush();
	            }
	            saveFile.close();
	        } catch (IOException e) {
	           
	        }

	    }
	    
	    
}
