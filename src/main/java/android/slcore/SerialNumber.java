/*
 * Builds identifier strings by joining up to three segments: a timestamp padded to 21 characters,
 * a segment derived from a fresh UUID, and a caller's custom text. A SerialNumberGroupEnum value
 * picks their order. The convenience overloads fill in defaults and call the five-argument
 * GetSerialNumber, which joins the segments with a one-character separator. No state is kept
 * between calls; each call reads the clock and creates new Random objects.
 */
package android.slcore;

import android.slcore.enums.SerialNumberGroupEnum;
import android.slcore.enums.TimeEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SerialNumber {
    /**
     * Uses the custom-time-GUID order with a space separator and a two-character GUID segment;
     * custom "AB" gives "AB", a space, the 21-character time segment, a space and two characters.
     */
    public static String GetSerialNumber(String custom) {
        return GetSerialNumber(SerialNumberGroupEnum.CustomTimeGuidSerialNumber, TimeEnum.YYYYMMddHHmmssMSUSNS,2, custom, ' ');
    }

    public static String GetSerialNumber(SerialNumberGroupEnum serialNumberGroupEnum) {
        return GetSerialNumber(serialNumberGroupEnum, TimeEnum.YYYYMMddHHmmssMSUSNS, 2, "", ' ');
    }

    /**
     * Same result as the one-argument form, with tag appended at the very end and no separator
     * before it.
     */
    public static String GetSerialNumber(String tag,String custom) {
        return GetSerialNumber(SerialNumberGroupEnum.CustomTimeGuidSerialNumber,TimeEnum.YYYYMMddHHmmssMSUSNS,2,custom,' ')+tag;
    }
    /**
     * 生成序列号
     *
     * @param gid             生成号码分组枚举定义
     * @param tenum           时间枚举的格式,用于格式化返回的时间
     * @param guidno          GUID段返回的位数,如果不大于0则返回全部
     * @param custom          自定义的字符串
     * @param spr             需要用到的分隔符（单字符）
     * @return 生成的序列号
     */
    public static String GetSerialNumber(SerialNumberGroupEnum gid, TimeEnum tenum, int guidno, String custom, char spr) {

        //分隔符为空时不追加分隔符号
        String sprmark="";
        // spr + "" is always one character long, so sprmark becomes the separator unless
        // ObjectJudge.isNullOrEmpty treats that single character as empty.
        if (!ObjectJudge.isNullOrEmpty(spr + "")) {
            sprmark = spr + "";
        }

        //初始化返回默认值
        String result = "";

        //时间号码段
        if (gid == SerialNumberGroupEnum.TimeSerialNumber) {
            // Each branch joins its segments in the order its group names. When guidno is
            // positive, the UUID segment is cut to guidno random characters; otherwise it is used
            // whole. A gid that matches no branch, including null, leaves result as the empty
            // string.
            result = GetDataNumber(tenum);
        }
        //时间号码段+guid码
        else if (gid == SerialNumberGroupEnum.TimeGuidSerialNumber) {
            //guid段需要随机
            if (guidno > 0)
                result= GetDataNumber(tenum) + sprmark + GetRandomByHexGuid(GetHexNumberByGuid(), guidno);
            else
                result= GetDataNumber(tenum) + sprmark + GetHexNumberByGuid();
        }
        //时间号码段+自定义码
        else if (gid == SerialNumberGroupEnum.TimeCustomSerialNumber) {
            // Here custom is appended without the emptiness check the other groups use, so the
            // separator is added even when custom is empty.
            result= GetDataNumber(tenum) + sprmark + custom;
        }
        //时间号码段+自定义码+guid
        else if (gid == SerialNumberGroupEnum.TimeCustomGuidSerialNumber) {
            //guid段需要随机
            if (guidno > 0) result= GetDataNumber(tenum) + sprmark + (ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetRandomByHexGuid(GetHexNumberByGuid(), guidno);
            else result= GetDataNumber(tenum) + sprmark + (ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetHexNumberByGuid();
        }
        //时间号码段+guid+自定义码
        else if (gid == SerialNumberGroupEnum.TimeGuidCustomSerialNumber) {
            //guid段需要随机
            if (guidno > 0) {result=GetDataNumber(tenum) + sprmark + GetRandomByHexGuid(GetHexNumberByGuid(), guidno) + (ObjectJudge.isNullOrEmpty(custom) ? "" : (sprmark + custom));
            }
            else {
                result=GetDataNumber(tenum) + sprmark + GetHexNumberByGuid() + (ObjectJudge.isNullOrEmpty(custom) ? "" : (sprmark + custom));

            }
        }
        //GUID段
        else if (gid == SerialNumberGroupEnum.GuidSerialNumber) {
            //guid段需要随机
            if (guidno > 0) {result= GetRandomByHexGuid(GetHexNumberByGuid(), guidno);

            } else {
                result= GetHexNumberByGuid();
            }
        }
        //GUID段+时间号码段
        else if (gid == SerialNumberGroupEnum.GuidTimeSerialNumber) {
            //guid段需要随机
            if (guidno > 0) {result=GetRandomByHexGuid(GetHexNumberByGuid(), guidno) + sprmark + GetDataNumber(tenum);

            } else {
                result=GetHexNumberByGuid() + sprmark + GetDataNumber(tenum);
            }
        }
        //GUID段+时间号码段+自定义字符串
        else if (gid == SerialNumberGroupEnum.GuidTimeCustomSerialNumber) {
            //guid段需要随机
            if (guidno > 0) {result=GetRandomByHexGuid(GetHexNumberByGuid(), guidno) + sprmark + GetDataNumber(tenum) + (ObjectJudge.isNullOrEmpty(custom) ? "" : (sprmark + custom));

            } else {result=GetHexNumberByGuid() + sprmark + GetDataNumber(tenum) + (ObjectJudge.isNullOrEmpty(custom) ? "" : (sprmark + custom));
            }
        }
        //GUID段+自定义字符串+时间号码段
        else if (gid == SerialNumberGroupEnum.GuidCustomTimeSerialNumber) {
            //guid段需要随机
            if (guidno > 0) {result= GetRandomByHexGuid(GetHexNumberByGuid(), guidno) + (ObjectJudge.isNullOrEmpty(custom) ? "" : (sprmark + custom)) + sprmark + GetDataNumber(tenum);

            } else {
                result=GetHexNumberByGuid() + (ObjectJudge.isNullOrEmpty(custom) ? "" : (sprmark + custom)) + sprmark + GetDataNumber(tenum);

            }
        }
        //GUID段+自定义字符串段
        else if (gid == SerialNumberGroupEnum.GuidCustomSerialNumber) {
            //guid段需要随机
            if (guidno > 0) {
                result=GetRandomByHexGuid(GetHexNumberByGuid(), guidno) + (ObjectJudge.isNullOrEmpty(custom) ? "" : (sprmark + custom));

            } else {
                result=GetHexNumberByGuid() +(ObjectJudge.isNullOrEmpty(custom) ? "" : (sprmark + custom));

            }
        }
        //自定义字符串+时间号码段
        else if (gid == SerialNumberGroupEnum.CustomTimeSerialNumber) {
           result= (ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetDataNumber(tenum).toString();
        }
        //自定义字符串+GUID段
        else if (gid == SerialNumberGroupEnum.CustomGuidSerialNumber) {
            if (guidno > 0) {
              result= (ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetRandomByHexGuid(GetHexNumberByGuid(), guidno);

            } else {
                result=(ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetHexNumberByGuid();
            }
        }
        //自定义字符串+时间号码段+GUID
        else if (gid == SerialNumberGroupEnum.CustomTimeGuidSerialNumber) {
            // With custom "AB", spr '-' and guidno 2, the result is "AB-", then the 21-character
            // time segment, "-" and two characters drawn from the UUID segment; an empty custom
            // drops the leading "AB-" entirely.
            if (guidno > 0) {
                result= (ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetDataNumber(tenum) + sprmark + GetRandomByHexGuid(GetHexNumberByGuid(), guidno);

            } else {
                result=(ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetDataNumber(tenum) + sprmark + GetHexNumberByGuid();
            }
        }
        //自定义字符串+GUID+时间号码段
        else if (gid == SerialNumberGroupEnum.CustomGuidTimeSerialNumber) {

            if (guidno > 0) {
              result=  (ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetRandomByHexGuid(GetHexNumberByGuid(), guidno) + sprmark + GetDataNumber(tenum);

            } else {
                result=(ObjectJudge.isNullOrEmpty(custom) ? "" : (custom + sprmark)) + GetHexNumberByGuid() + sprmark + GetDataNumber(tenum);

            }
        }
        return result;
    }

    /**
     * 取得时间,不足21位时以随机数字补足
     * @param tenum 自定义格式
     * @return 时间号码段
     */
    private static String GetDataNumber(TimeEnum tenum) {
        //将字符串改成可以用的格式然后返回
        String formatStr = tenum.toString().replace("YYYY", "yyyy").replace("MS", "S").replace("US", "SS").replace("NS", "SSS").replace("PS", "SSSS");
        // If tenum.toString() returns the constant name, YYYYMMddHHmmssMSUSNS becomes the pattern
        // yyyyMMddHHmmssSSSSSS, because MS turns into S, US into SS and NS into SSS;
        // SimpleDateFormat fills the six S letters with the milliseconds zero-padded to six
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        String dnumber = sdf.format(new Date());
        Random r = new Random();
        // Pads with random decimal digits up to 21 characters; the six-S pattern above formats to
        // 20 characters, so one random digit is added. Output already 21 or more characters long
        // is kept as is, never truncated.
        while (dnumber.length() < 21) {
            dnumber += r.nextInt(10);
        }
        return dnumber;
    }

    /**
     * 取得UUID并转换,去掉开头的负号
     * @return GUID号码段
     */
    private static String GetHexNumberByGuid() {
        String guid = GlobalUtils.getUUID();
        String new_guid = ConvertUtils.toDecByHex(guid);
        // Only one leading '-' is removed; the rest of the converted value is kept as it is.
        if(new_guid.charAt(0)=='-'){
            new_guid=new_guid.substring(1);
        }
        return new_guid;
    }

    /**
     * 从Guid中随机取字符组成指定位数的字符串
     * @param randstr 源Guid字符串
     * @param covercount 需要的位数,大于源长度时返回源字符串
     * @return 随机的Guid
     */
    private static String GetRandomByHexGuid(String randstr, int covercount) {
        int len = randstr.length();
        // When covercount exceeds the source length, the source is returned unchanged, so asking
        // for more characters than the segment holds gives the whole segment.
        if (covercount <= len) {
            Random random = new Random();
            StringBuilder sb = new StringBuilder();
            // 长度为几就循环几次
            while (sb.length() < covercount) {
                // 产生0到len-1的随机数
                int number = random.nextInt(len);
                // Characters are drawn with replacement, so picks can repeat: from "4021" with
                // covercount 2, the result could be "44" or "20".
                sb.append(randstr.charAt(number) + "");
            }
            randstr = sb.toString();
        }
        return randstr;
    }
}
