/*
 * Static helpers with no shared state. They cover MIME lookup by file extension, random UUID
 * strings and their hashes, resource lookup and layout inflation by name, and soft keyboard
 * control. Others give display size and density conversions, list slicing, great-circle distance
 * and previous-day dates. The rest read app package details, read fields by reflection, and read
 * an APK's first signing certificate.
 */
package android.slcore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.provider.Settings;
import android.slcore.enums.AppInfoEnum;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class GlobalUtils {

	/* 根据文件后缀名获得对应的MIME类型。 */  
    public static String getMIMEType(File file) {  
          
        String type="*/*";  
        String fName = file.getName();  
        //获取后缀名前的分隔符"."在fName中的位置。  
        int dotIndex = fName.lastIndexOf(".");  
        if(dotIndex < 0){  
            return type;  
        }  
        /* 获取文件的后缀名 */  
        String end=fName.substring(dotIndex,fName.length()).toLowerCase();  
        if(end=="")return type;  
        //在MIME和文件类型的匹配表中找到对应的MIME类型。  
        for(int i=0;i<MIMEType.MIME_MapTable.length;i++){  
            if(end.equals(MIMEType.MIME_MapTable[i][0]))  
                type = MIMEType.MIME_MapTable[i][1];  
        }         
        return type;  
    }  

	/*
	 * 获取UUID
	 */
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		// Removing the dashes leaves the 32 hex digits of a random UUID.
		return (uuid + "").replace("-", "");
	}

	/*
	 * 获取UUID的hashcode
	 */
	public static int getHashCodeByUUID() {
		return getHashCodeByUUID(getUUID());
	}

	/*
	 * 获取UUID的hashcode
	 */
	public static int getHashCodeByUUID(String uuid) {
		int hascode = 0;
		// Math.abs makes the hash non-negative; a null or empty string gives 0.
		hascode = ObjectJudge.isNullOrEmpty(uuid) ? 0
				: Math.abs(uuid.hashCode());
		return hascode;
	}
	
	public static int getResIDByName(Context context,String attrName,String name){
		// getIdentifier returns 0 when the app's own package has no resource of that type and
		// name.
		return context.getResources().getIdentifier(name,attrName,context.getPackageName());
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, "layout", name);
	}

	public static View getLayoutByResId(Context context, int resid) {

		// A null root attaches nothing and ignores the layout params of the root element, so the
		// caller must add the view to a parent.
		return LayoutInflater.from(context).inflate(resid, null);
	}

	public static View getLayoutResByName(Context context, String name) {
		int resId = getLayoutResIDByName(context, name);
		return LayoutInflater.from(context).inflate(resId, null);
	}

	public static View getViewByResName(Context context, String name,
			ViewGroup parentview) {
		int resId = getLayoutResIDByName(context, name);
		// With a non-null parent, the inflated layout is attached to it, and the parent, not the
		// new view, is returned.
		return LayoutInflater.from(context).inflate(resId, parentview);

	}

	public static void hideSoftInputMode(Activity activity) {
		Window win = activity.getWindow();
		// The keyboard can only be hidden through a focused view's window token, so nothing
		// happens when there is none.
		if (win.getCurrentFocus() != null
				&& win.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(win.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static Display getDisplay(Activity activity) {
		return activity == null ? null : activity.getWindowManager()
				.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public static int getDisplayWidth(WindowManager winmanager) {
		int width = 0;

		// A missing window manager gives width 0; the Activity overloads below also give 0 for a
		// null activity or display.
		if (winmanager == null) {
			width = 0;
		} else {
			Display dis = winmanager.getDefaultDisplay();
			width = dis.getWidth();
		}

		return width;
	}

	@SuppressWarnings("deprecation")
	public static int getDisplayWidth(Activity activity) {
		int width = 0;

		if (activity == null) {
			width = 0;
		} else {
			WindowManager winmanager = activity.getWindowManager();
			if (winmanager == null) {
				width = 0;
			} else {
				Display dis = winmanager.getDefaultDisplay();
				if (dis != null) {
					width = dis.getWidth();
				}

			}
		}

		return width;
	}

	@SuppressWarnings("deprecation")
	public static int getDisplayHeight(Activity activity) {
		int height = 0;

		if (activity == null) {
			height = 0;
		} else {
			WindowManager winmanager = activity.getWindowManager();
			if (winmanager == null) {
				height = 0;
			} else {
				Display dis = winmanager.getDefaultDisplay();
				if (dis != null) {
					height = dis.getHeight();
				}
			}
		}

		return height;
	}

	public static int getViewMeasuredHeight(View view) {
		calcViewMeasure(view);
		return view.getMeasuredHeight();
	}

	public static void calcViewMeasure(View view) {
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		view.measure(width, expandSpec);
	}

	public static void setSoftInputMode(Window win) {
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public static void showSoftInputModeByEditText(Activity activity,
			EditText edit) {
		try {
			if (activity != null && edit != null) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null)
				{
					// Focus is requested first because showSoftInput acts on the focused view.
					edit.requestFocus();
					edit.setFocusable(true);
					imm.showSoftInput(edit, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void hideSoftInputModeByEditText(Activity activity, EditText edit){
		try{
		if (activity != null && edit != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if(imm != null)
			{
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
		}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		

	}

	public static float getDensity(Context context) {
		float density = 0.0f;

		// A null context gives density 0.
		if (context == null) {
			density = 0.0f;
		} else {
			Resources res = context.getResources();
			DisplayMetrics dms = res.getDisplayMetrics();
			density = dms.density;
		}

		return density;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values. At density 1.5, 3
		// dp is 4.5 + 0.5, giving 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding in reverse. At density 1.5, 5 px is 3.33 + 0.5, giving 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 通过文件名，获取资源ID
	 */
	public static int getResourceId(Context context, String resName) {

		int resId = 0;

		if (context == null || ObjectJudge.isNullOrEmpty(resName)) {
			resId = 0;
		} else {
			Resources resources = context.getResources();
			if (resources == null) {
				resId = 0;
			} else {
				// The name is qualified as "package:drawable/name", so getIdentifier needs no
				// separate type or package. It returns 0 when no such drawable exists.
				StringBuilder idName = new StringBuilder(
						String.valueOf(context.getPackageName())).append(":drawable/").append(
						resName);
				resId = resources.getIdentifier(idName.toString(), null, null);
			}
		}

		return resId;
	}

	/*
	 * 获取数组集合
	 */
	public static <T> ArrayList<T> getArraySet(ArrayList<T> rawarray,
			int start, int end) {
		ArrayList<T> rtnarray = null;

		try {
			// The range runs from start inclusive to end exclusive. With size 5, start 1 and end 3
			// return items 1 and 2, and start equal to end returns an empty list.
			if (ObjectJudge.isNullOrEmpty(rawarray) || start < 0
					|| start > end) {
				rtnarray = null;
			} else if (rawarray.size() < end) {
				rtnarray = null;
			} else {
				rtnarray = new ArrayList<T>();
				for (int i = start; i < end; i++) {
					T item = rawarray.get(i);
					rtnarray.add(item);
				}
			}
		} catch (Exception ex) {
			Log.e("GlobalHelper.getArraySet", "获取数组集合异常" + ex);
			rtnarray = null;
		}

		return rtnarray;
	}
	
	/*
	 * 获取数组集合(start至数组结束)
	 */
	public static <T> ArrayList<T> getArraySet(ArrayList<T> rawarray, int start) {
		ArrayList<T> rtnarray = null;

		try {
			// A null list makes size() throw, which is caught here and gives null.
			rtnarray = getArraySet(rawarray, start,rawarray.size());
		} catch (Exception ex) {
			Log.e("GlobalHelper.getArraySet", "获取数组集合异常" + ex);
			rtnarray = null;
		}

		return rtnarray;
	}
	
	/*
	 * 根据经纬度获取两点间距离
	 */
	public static double getMapBetweenPtsDistance(double lat1,double lon1,double lat2,double lon2){
		double distance = 0.0f;
		double theta = lon1 - lon2;

		try {
			double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
					+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
					* Math.cos(deg2rad(theta));
			// Rounding can push the cosine slightly outside [-1, 1], where acos returns NaN;
			// clamping gives equal or nearby points a distance of 0.
			dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
			dist = rad2deg(dist);
			// The angle in degrees is scaled by 60 × 1.1515, so one degree of arc gives about
			// 69.09.
			distance = dist * 60 * 1.1515;
		} catch (Exception ex) {
			Log.e("GlobalHelper.getMapBetweenPtsDistance", "获取地图两点间距离异常"
					+ ex);
			distance = 0.0f;
		}

		return distance;
	}
	
	public static double deg2rad(double degree) {
		return (degree / 180 * Math.PI);
	}

	public static double rad2deg(double radian) {

		return (180 * radian / Math.PI);
	}
	
	/**
	 * 获取指定日期(yyyy-MM-dd)的前一天
	 * A date that does not parse gives "".
	 */
	public static String getSpecifiedDayBefore(String specifiedDate) {

		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		// Calendar is lenient by default, so day 0 rolls back to the last day of the previous
		// month, and of the previous year when needed.
		c.set(Calendar.DATE, day - 1);

		String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c
				.getTime());
		return dayBefore;
	}
	
	
	public static String getAppInfo(Context context,AppInfoEnum appInfoEnum)
	{
		String appInfo = "";
		try
		{
			if(context == null || appInfoEnum == null)
			{
				return "";
			}
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// An enum value with no branch here leaves the result "".
			if(appInfoEnum ==  AppInfoEnum.VersionCode)
			{
				appInfo =  packInfo.versionCode + "";
			}
			else if(appInfoEnum == AppInfoEnum.VersionName)
			{
				appInfo = packInfo.versionName;
			}
			else if(appInfoEnum == AppInfoEnum.PackageName)
			{
				appInfo = packInfo.packageName;
			}
			else if(appInfoEnum == AppInfoEnum.DeviceNumber)
			{
				appInfo = Settings.System.getString(context.getContentResolver(),
				Settings.System.ANDROID_ID);
			}
		}
		catch(Exception ex){
			
		}
		
		return appInfo;
	}
	

	public static <T> Object getPropertiesValue(Class<?> cls, T entity,String attrname){
		
		Object value = null;
		try {
			
			// getDeclaredField sees only fields declared by cls itself, not inherited ones.
			// Without setAccessible, a private field throws IllegalAccessException. Any such
			// failure returns null.
			Field filed = cls.getDeclaredField(attrname);
			value = filed.get(entity);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static <T> Object getPropertiesValue(T entity,String attrname){
		// entity must not be null, since its runtime class is used.
		return getPropertiesValue(entity.getClass(), entity, attrname);
	}
	
	public static String getAPKSignatures(String apkPath){
		String KEY_PackageParser = "android.content.pm.PackageParser";
		String signature = null;
		
		try {
			// PackageParser is reached by reflection. It is built from the path, parsePackage
			// reads the APK with GET_SIGNATURES, collectCertificates fills the parsed package's
			// mSignatures field, and the first signature is returned as a character string. If any
			// step fails, including a missing class or method, the result is null.
			Class<?> pkgParserCls = Class.forName(KEY_PackageParser);
			Class[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			typeArgs = new Class[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage",
					typeArgs);

			valueArgs = new Object[4];
			valueArgs[0] = new File(apkPath);
			valueArgs[1] = apkPath;
			valueArgs[2] = metrics;
			valueArgs[3] = PackageManager.GET_SIGNATURES;

			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
			typeArgs = new Class[2];
			// The parameter type is the parsed package object's runtime class, so
			// getDeclaredMethod must find an exact match for it.
			typeArgs[0] = pkgParserPkg.getClass();
			typeArgs[1] = Integer.TYPE;
			Method pkgParser_collectCertificatesMtd = pkgParserCls.getDeclaredMethod(
					"collectCertificates", typeArgs);
			valueArgs = new Object[2];
			valueArgs[0] = pkgParserPkg;
			valueArgs[1] = PackageManager.GET_SIGNATURES;
			pkgParser_collectCertificatesMtd.invoke(pkgParser, valueArgs);
			Field packageInfoFld = pkgParserPkg.getClass().getDeclaredField("mSignatures");
			
			Signature[] info = (Signature[]) packageInfoFld.get(pkgParserPkg);
			signature = info[0].toCharsString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signature;
	}
}
