/*
 * Returns the part of a string from, or just after, the first occurrence of a marker, working on
 * the ConvertUtils.toDBC form of the string.
 */
package android.slcore;

import android.util.Log;

public class StringUtils {
    public static String substring(String rawstr, String startmark, Boolean iscontainmarkstr) {
        try
        {
            //待截取的字符串和标记字符串都不为空时才截取
            if(!ObjectJudge.isNullOrEmpty(rawstr) && !ObjectJudge.isNullOrEmpty(startmark))
            {
                //首先转换字符串然后截取字符串
                String newstr = ConvertUtils.toDBC(rawstr);

                      //判断字符是否存在于总字符串中
                      int idx = newstr.indexOf(startmark);
                      // With rawstr "key=val" and startmark "=", the result is "=val" when the
                      // marker is kept and "val" otherwise, if toDBC leaves those characters
                      // unchanged.
                      if (idx >= 0)
                      {
                          //是否包含标记
                          if (iscontainmarkstr)
                              rawstr = newstr.substring(idx);
                          else
                              rawstr = newstr.substring(idx + startmark.length());
                      }
                      else
                      {
                          rawstr = newstr;
                      }
            }
        }catch(Exception ex){
            // Any exception, such as a null iscontainmarkstr failing to unbox, happens before
            // rawstr is reassigned, so the original string is returned.
            Log.e("StringHelper.substring", "字符串截取异常" + ex);
        }

        return rawstr;
    }
}
