/*
 * Static checks used across the library: null-or-empty tests for strings, arrays, maps, sets and
 * collections, string contains, prefix and suffix tests, a strict date-format check, and queries
 * on device and process state such as external storage, soft input mode, running services and
 * whether the app is in the background. The contains, prefix and suffix checks build on
 * isNullOrEmpty(String), so whitespace-only text and the literal text "null" count as empty in
 * them.
 */
package android.slcore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * @功能简述:
 *         对象判断类
 */
public class ObjectJudge {

    /**
     * 字符串为null、空白或"null"时返回true
     *
     * @param str
     * @return
     */
    public static Boolean isNullOrEmpty(String str) {
        // Trims before both tests, so "  ", " NULL " and null all yield true, while " a " yields
        // false.
        Boolean falg = true;
        if (str != null && !str.trim().equalsIgnoreCase("null") && str.trim().length() > 0) {
            falg = false;
        }
        return falg;
    }

    public static <T> Boolean isNullOrEmpty(T[] list) {
        return (list != null && list.length > 0) ? false : true;
    }

    public static  Boolean isNullOrEmpty(View[] viewlist) {
        return (viewlist != null &&  viewlist.length > 0) ? false : true;
    }

    public static Boolean isNullOrEmpty(HashSet<?> haslist) {
        // The isEmpty and size tests agree, so non-null with at least one entry is the only false
        // case; the same holds for the map, table, list and collection overloads.
        return (haslist != null && !haslist.isEmpty() && haslist.size() > 0) ? false : true;
    }

    public static  Boolean isNullOrEmpty(HashMap<?,?> haslist) {
        return (haslist != null  && !haslist.isEmpty() && haslist.size() > 0) ? false : true;
    }

    public static  Boolean isNullOrEmpty(Hashtable<?,?> haslist) {
        return (haslist != null && !haslist.isEmpty() && haslist.size() > 0) ? false : true;
    }

    public static  Boolean isNullOrEmpty(int[] list) {
        return (list != null && list.length > 0) ? false : true;
    }

    public static  Boolean isNullOrEmpty(long[] longlist) {
        return (longlist != null && longlist.length > 0) ? false : true;
    }

    public static  Boolean isNullOrEmpty(List<?> list) {
        return (list != null && !list.isEmpty() && list.size() > 0) ? false : true;
    }

    public static  Boolean isNullOrEmpty(Collection<?> list) {
        return (list != null && !list.isEmpty() && list.size() > 0) ? false : true;
    }

    /**
     * 判断两维数组是否有值
     *
     * @param list
     * @return
     */
    public static  Boolean isNullOrEmpty(String[][] list) {
        // Checks only the outer array: {{}} has length 1 and counts as not empty.
        return (list != null && list.length > 0) ? false : true;
    }

    /**
     * @功能简述: 判断字符串是否由回车、空格、tab键组成，如果是返回true
     * @param input
     * @return
     */
    public static boolean isBlank(final String input) {
        // Unlike isNullOrEmpty(String), only space, tab, CR and LF count as blank; other
        // whitespace such as a form feed makes this return false, and the text "null" is not
        // treated as blank.
        if (input == null || "".equals(input)) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否存在SD卡
     *
     * @return
     */
    public static Boolean isHasSdcard() {
        Boolean b;
        try {
            // Any state other than mounted, including read-only media, yields false.
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            Log.e("android.sl.ObjectJudge", "判断是否存在SD卡出现异常");
            b = false;
        }
        return b;
    }

    /**
     * @param value
     * @return
     * @功能简述:</hr> 判断字符串是否为日期字符串
     */
    public static boolean isDateString(String value, String format) {
        Date date = null;// 定义一个接受字符串的变量
        ParsePosition pos = new ParsePosition(0);
        boolean b = false;
        if (value != null && !isNullOrEmpty(format)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                // Non-lenient parsing rejects out-of-range fields, e.g. "25:00" against "HH:mm",
                // instead of rolling them over.
                sdf.setLenient(false);
                // With a ParsePosition, parse returns null on failure instead of throwing. It
                // stops at the first character it cannot use, so trailing text is checked below.
                date = sdf.parse(value, pos);
                if (date == null) {
                    b = false;// 如果为空就是错误格式的
                } else {
                    // 解析位置不得超过格式化后日期字符串的长度
                    int year = pos.getIndex();
                    int n = sdf.format(date).length();
                    // The parse must have consumed the whole input, and that length must not
                    // exceed the re-formatted result: with format "HH:mm", "12:30" stops at index
                    // 5 and passes, while "12:30x" also stops at 5 but has length 6 and fails.
                    b = (year > n || year != value.length()) ? false : true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * 判断content内是否包含thisStr
     *
     * @param content
     * @param thisStr
     * @return
     */
    public static Boolean isContainerThisString(String content, String thisStr) {
        // Because both sides go through isNullOrEmpty, searching for "null" or for a
        // whitespace-only string always yields false.
        return (!isNullOrEmpty( content) && !isNullOrEmpty(thisStr)) ? content.contains(thisStr) : false;
    }

    /**
     * 判断content字符串是否以thisStr开头(忽略大小写)，若是返回true，否则返回false
     *
     * @param content
     * @param thisStr
     * @return 是否以thisStr开头
     */
    public static Boolean isContainerThisCharByInitials(String content, String thisStr) {
        Boolean b;
        if (isNullOrEmpty(content) || isNullOrEmpty(thisStr)) {
            b = false;
        } else {
            // For content "Hello" and thisStr "he", the first two characters "He" match ignoring
            // case, so the result is true; a thisStr longer than content is rejected before
            // substring could throw.
            int chillen = thisStr.length();
            if (chillen > content.length()) {
                b = false;
            } else {
                String childStr = content.substring(0, chillen);
                b = childStr.equalsIgnoreCase(thisStr) ? true : false;
            }
        }
        return b;
    }

    /**
     * 判断content字符串是否以thisStr结尾(忽略大小写)，若是返回true，否则返回false
     *
     * @param content
     * @param thisStr
     * @return 是否以thisStr结尾
     */
    public static Boolean isContainerThisCharByEnd(String content, String thisStr) {
        Boolean b;
        if (isNullOrEmpty(content) || isNullOrEmpty(thisStr)) {
            b = false;
        } else {
            int chillen = thisStr.length();
            if (chillen > content.length()) {
                b = false;
            } else {
                // With content "report.PDF" and thisStr ".pdf", startIdx is 10 - 4 = 6 and the
                // tail ".PDF" matches ignoring case.
                int startIdx = content.length() - chillen;
                String childStr = content.substring(startIdx);
                b = childStr.equalsIgnoreCase(thisStr) ? true : false;
            }
        }
        return b;
    }

    /**
     * @param activity
     * @return
     * @功能简述:<hr>判断软键盘是否显示
     */
    public static Boolean isDisplaySoftInput(Activity activity) {
        Boolean b;
        try {
            Window win = activity.getWindow();
            WindowManager.LayoutParams param = win.getAttributes();
            // The result is true exactly when the window's softInputMode equals
            // SOFT_INPUT_STATE_UNCHANGED; any exception, such as from a null activity, gives
            // false.
            b = (param.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED) ? true : false;
        } catch (Exception ex) {
            Log.e("ObjectJudge.isDisplaySoftInput", "判断软键盘是否显示异常" + ex);
            b = false;
        }
        return b;
    }

    /**
     * @判断服务 servicename 是否运行中
     * @param mContext
     * @param className
     * @return
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        // Looks at up to 150 running services and matches by substring, so a className of
        // "Service" matches any service whose class name contains it; the first match ends the
        // search.
        boolean isRunning = false;
        // 通过ACTIVITY_SERVICE从上下文对象中得到活动管理器
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // 通过getRunningServices方法从得到系统正在执行的服务
        // 方法参数表示返回正在执行的服务的最大数目
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(150);
        // 检测集合的数据是否为0
        if (serviceList.size() > 0) {
            // 循环访问集合中的RunningServiceInfo对象
            for (int i = 0; i < serviceList.size(); i++) {
                // 判断在集合中指定索引位置的RunningServiceInfo对象的服务类名是否包含给定的名字
                // 如果包含，则该服务正在运行
                if (serviceList.get(i).service.getClassName().contains(className)) {
                    // 成功匹配，则将isRunning赋值为true
                    isRunning = true;
                    // 退出循环，因为已经找到了相应的服务
                    break;
                }
            }
        }
        return isRunning;
    }

    /**
     * @param context
     * @return
     * @判断应用是否在后台还是在前台运行
     */
    public static boolean isBackgroundRunning(Context context) {
        try {
            String processName = context.getPackageName();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
                // Only the first process whose name starts with the package name decides the
                // result; for a package pkg, a process pkg:remote also matches. No match leaves
                // false.
                Boolean flag = false;
                for (ActivityManager.RunningAppProcessInfo process : processList) {
                    if (process.processName.startsWith(processName)) {
                        // 后台运行
                        if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            // Any importance other than foreground or visible, for instance a
                            // service or cached process, counts as background.
                            flag = true;
                        } else {// 前台运行
                            flag = false;
                        }
                        break;
                    }
                }
                return flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception reports background, while a missing ActivityManager falls through to
            // false below.
            return true;

        }
        return false;
    }

}
