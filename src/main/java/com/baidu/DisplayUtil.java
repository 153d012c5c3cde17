package com.baidu;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

// 计算的工具类

public class DisplayUtil {
   /**
    * -1 means not yet read. The first call caches the density for the rest of the process, so a
    * later change in display metrics is not picked up.
    */
   private static float density = -1F;
   private static float scaledDensity = -1F;
	
	
	/**
	 * 将px转成 dp
	 * int
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public  static int px2dip(Context context, float pxValue) {
		if(density < 0){
			density = context.getResources().getDisplayMetrics().density;
		}
		// Adding 0.5 before the int cast rounds non-negative values to the nearest int. For
		// example, 44 px at density 1.5 gives 29.33 + 0.5, which becomes 29.
		return (int) (pxValue / density + 0.5f);
	
	}
	
	/**
	 * 将dp转成 px
	 * int
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static  int dip2px(Context context, float dipValue) {
		if(density < 0){
			density = context.getResources().getDisplayMetrics().density;
		}
		
		// At density 1.5, 20 dp gives 30.0 + 0.5, which truncates to 30.
		return (int) (dipValue * density + 0.5f);
	}
	
	/**
	 * 将px转成 sp
	 * int
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public  static int px2sp(Context context, float pxValue) {
		if(scaledDensity < 0){
			scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		}
		return (int) (pxValue / scaledDensity + 0.5f);
	}

	
	/**
	 * sp转成 px
	 * int
	 * @param context
	 * @param spValue
	 * @return
	 */
	public  static float  sp2px(Context context, float spValue) {
		
		if(scaledDensity < 0){
			scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		}
		
		// Unlike the other conversions this one is not truncated, so 14 sp at scaledDensity 2
		// returns 28.5.
		return spValue * scaledDensity + 0.5f;
	}

	/**
	 * 按屏幕密度换算像素宽度
	 * @param context
	 * @param width
	 * @return
	 */
	public static int getPixelsWidth(Context context,int  width) {
		if(density < 0){
			density = context.getResources().getDisplayMetrics().density;
		}
		return (int)((width * density + 0.5f));
	}
	
	/**
	 * 屏幕高度是否大于宽度
	 * boolean
	 * @return
	 */
	public static boolean isHeightBigger(Context context){

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width=wm.getDefaultDisplay().getWidth();
		int height=wm.getDefaultDisplay().getHeight();//返回当前屏幕分辨率
		// A square screen counts as not taller.
		if(width < height ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取屏幕密度 dpi
	 * @param context
	 * @return
	 */
	public static int getDensityDpi(Context context){
		WindowManager   windowManager =  (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics  metrics   =  new  DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics); 
		return metrics.densityDpi;
	}
	
	
	/**
	 * 将指定单位的尺寸转换为像素
	 * @param context
	 * @param unit
	 * @param size
	 * @return
	 */
	public static float getRawSize(Context context, int unit, float size) {
	   Resources res;
	   // A null context falls back to the system-wide display metrics.
	   if (context == null) {
	        res = Resources.getSystem();
	   } else {
	        res = context.getResources();
	   }
	   return TypedValue.applyDimension(unit, size, res.getDisplayMetrics());
	}
}
