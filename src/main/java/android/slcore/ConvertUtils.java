/*
 * Static conversion helpers: hex strings to decimal, lenient number parsing with fallbacks,
 * full-width and half-width character mapping, list joining, date parsing and formatting, and
 * Base64 encoding of files and bitmaps. Failures are caught and turn into a default value, null or
 * an empty string, except in the hex, width-mapping and bitmap methods.
 */
package android.slcore;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConvertUtils {
	
	/* 进制转换  */
	
	/**
	 * 将十六进制的字符串转换成十进制
	 * @param x 字符串
	 * @return 字符串表示的十进制
	 */
	public static String toDecByHex(String x){
		// Each hex digit weighs 16 times the one after it: "1F" gives "31". BigInteger holds
		// values past long, such as a 32-digit UUID. Null or empty input gives "0".
		if(ObjectJudge.isNullOrEmpty(x)==false){
    		String s=x.toUpperCase();
    		BigInteger dec= BigInteger.ZERO;
    		for (int i = 0; i < s.length(); i++) {
        		dec=dec.shiftLeft(4).add(new BigInteger(toDec(s.charAt(i)+"")));
			}
    		return  dec.toString(); 
		}
		return "0";
		
	}
	
	
	/**
	 * Maps one letter A to F, in either case, to its value as a string, such as "c" to "12". Any
	 * other input comes back unchanged, so a non-hex character makes new BigInteger in toDecByHex
	 * throw NumberFormatException.
	 */
	public static String toDec(String x) {
		if(x.equalsIgnoreCase("A")){
			x="10";
		}else if(x.equalsIgnoreCase("B")){
			x="11";
		}
		else if(x.equalsIgnoreCase("C")){
			x="12";
		}
		else if(x.equalsIgnoreCase("D")){
			x="13";
		}
		else if(x.equalsIgnoreCase("E")){
			x="14";
		}
		else if(x.equalsIgnoreCase("F")){
			x="15";
		}
		return x;
	}
	
	
	/* 转换 */
    
    public static int toInt(Object obj, int defaultvlaue) {
        int val = defaultvlaue;
        if (obj != null) {
            try {
                String objstr = (obj + "").trim();
                if (ObjectJudge.isNullOrEmpty(objstr) == false) {
                    val = Integer.parseInt(objstr);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                val = defaultvlaue;
            }
        }
        return val;
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static double toDouble(Object obj, double defaultvlaue) {
        double val = defaultvlaue;
        if (obj != null) {
            try {
                String objstr = (obj + "").trim();
                if (ObjectJudge.isNullOrEmpty(objstr) == false) {
                    val = Double.parseDouble(objstr);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                val = defaultvlaue;
            }
        }
        return val;
    }

    /**
     * Missing or unparsable input gives 1.0 here, not 0 as in toInt(Object).
     */
    public static double toDouble(Object obj) {
        return toDouble(obj, 1.0);
    }

    public static float toFloat(Object obj, float defaultvlaue) {
        float val = defaultvlaue;
        if (obj != null) {
            try {
                String objstr = (obj + "").trim();
                if (ObjectJudge.isNullOrEmpty(objstr) == false) {
                    val = Float.parseFloat(objstr);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                val = defaultvlaue;
            }
        }
        return val;
    }

    /**
     * Missing or unparsable input gives 1.0F.
     */
    public static float toFloat(Object obj) {
        return toFloat(obj, 1.0F);
    }

    /* 转换  */
    
    
    
    
    /* 转换特殊  */
    
    /**
     * 全角转半角
     * @param qjstr
     * @return 半角字符串
     */
    public static String toHalf(String qjstr){
    	StringBuffer outStrBuf = new StringBuffer("");  
    	  
        String Tstr = "";  
        byte[] b = null;  
  
        for (int i = 0; i < qjstr.length(); i++) {  
            Tstr = qjstr.substring(i, i + 1);  
            // 全角空格为12288，半角空格为32  
            if (Tstr.equals("　")) {  
                outStrBuf.append(" ");  
                continue;  
            }  
            try {
                // The "unicode" charset writes a two-byte byte-order mark first, so b[2] and b[3]
                // are the high and low bytes of the character. For '！' (U+FF01) the bytes are FE
                // FF FF 01: the high byte is -1, the low byte 1 plus 32 gives 33, and the high
                // byte set to 0 gives '!'.
                b = Tstr.getBytes("unicode");
                // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248  
                if (b[2] == -1) {  
                    b[3] = (byte) (b[3] + 32);  
                    b[2] = 0;
                    outStrBuf.append(new String(b, "unicode"));  
                } else {  
                    outStrBuf.append(Tstr);  
                } 
            } catch (UnsupportedEncodingException e) {
                 e.printStackTrace();
            } 
        }  
  
        return outStrBuf.toString();  
    }
    
    /**
     * 半角转换全角
     * @param bjstr 半角外字符串
     * @return 全角外字符串
     */
    public static String toFull(String bjstr) {
    	StringBuffer outStrBuf = new StringBuffer("");  
    	  
        String Tstr = "";  
        byte[] b = null;  
        for (int i = 0; i < bjstr.length(); i++) { 
            Tstr = bjstr.substring(i, i + 1);  
            // 半角空格为32,全角空格为12288
            if (Tstr.equals(" ")) { 
            	 outStrBuf.append(Tstr);
            	 continue;  
            }  
            
            try {
            	
                b = Tstr.getBytes("unicode");
                // A zero high byte means the character is below U+0100. For '!' (0x21), 33 minus
                // 32 gives 1 and the high byte becomes 0xFF, which gives U+FF01.
                if (b[2] == 0) {  
                    b[3] = (byte) (b[3] - 32);  
                    b[2] = -1;  
                    outStrBuf.append(new String(b, "unicode")); 
                } else {  
                    outStrBuf.append(Tstr);  
                } 
                
            } catch (UnsupportedEncodingException e){
                 e.printStackTrace();
            }
            
        } 
        return outStrBuf.toString(); 
       
    }
    
    /**
     * Maps the space to U+3000 (12288) and shifts any other char below 127 up by 65248. For
     * example, 'A' (65) becomes 65313, the full-width A.
     */
    public static String toSBC(String bjstr)
    {
        char[] c = bjstr.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i] == 32)
            {
                c[i] = (char)12288;
            }
            else if (c[i] < 127)
            {
                c[i] = (char)(c[i] + 65248);
            }
        }
        return new String(c);
    }
    
    /**
     * Reverse of toSBC: U+3000 becomes a space, and chars from 65281 to 65374 move down by 65248.
     * Other chars are left unchanged.
     */
    public static String toDBC(String qjstr)
    {
        char[] c = qjstr.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i] == 12288)
            {
                c[i] = (char)32;
            }
            else if (c[i] > 65280 && c[i] < 65375)
            {
                c[i] = (char)(c[i] - 65248);
            }
        }
        return new String(c);
    }
    
     
    /**
     * Each item is appended with the separator after it, and the last separator is then cut. For
     * example, ["a","b"] with "," gives "a,b," and then "a,b". A null or empty list gives "".
     */
    public static String toJoin(List<?> sources,String splitchar){
    	StringBuffer sb = new StringBuffer();
    	if(ObjectJudge.isNullOrEmpty(sources)==false){
    		for (int i = 0; i < sources.size(); i++) {
				sb.append(String.format("%1$s%2$s", sources.get(i), splitchar));
			}
    	}
    	
    	if(sb.length()>0){
    		// 去掉末尾多余的分隔符
    		sb.delete(sb.length()-splitchar.length(), sb.length());
    	}
    	
    	return sb.toString();
    }
    
    
    /**
     *  转换自定格式时间
     * @param date 字符串的时间 yyyy-MM-dd HH:mm:ss
     * @return 日期格式化
     */
    public static Date toDate(String date)     
    {     
        Date date1=null;     
        try {     
            // A string that does not match yyyy-MM-dd HH:mm:ss makes this return null.
            date1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);     
        } catch (ParseException e) {     
        }     
        return date1;     
    }     
    
    /**
     * 转换用户格式
     * @param date 时间
     * @param format 格式
     * @return 定义格式化
     */
    public static String toFormatData(Date date,String format){
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
    	return sdf.format(date);
    }
    
    /**
     * Reads the whole file into one buffer sized to its length and encodes it with Base64.DEFAULT,
     * which breaks lines. Any error gives "".
     */
    public static String toBase64(File file){
    	String base64="";
    	try {
    		 FileInputStream inputFile = new FileInputStream(file);  
             byte[] buffer = new byte[(int)file.length()];  
             inputFile.read(buffer);  
             inputFile.close();  
             base64 = Base64.encodeToString(buffer, Base64.DEFAULT); 
		} catch (Exception e) {
			
		}
    	return base64;
    }
    
    public static String toBase64(Bitmap bitmap){
    	ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// Encodes the bitmap as JPEG at quality 100, so any transparency is lost before Base64
		// encoding.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		return Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT); 
    }
    
    
    
    
    /* 转换特殊 */

}
