/*
 * Converts between the short code strings the app stores or exchanges and the Chinese labels shown
 * on screen, in both directions for some fields. It also has a few UI helpers that set filters on
 * an EditText and set a TextView's status text and color. Every method is static and keeps no
 * state. The only shared state is the public, non-final Pair lists, which static initializers fill
 * once when the class loads and which any caller can change. Lookups are chains of equals checks,
 * and each method handles misses its own way (null, "--", "0", an empty string or a default
 * label), so callers must know which one they are calling.
 */
package com.bean;

import android.app.Activity;
import android.text.InputFilter;
import android.text.method.NumberKeyListener;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import ble.BleLogUtil;

import com.evmelor.doctor.R;

import java.util.ArrayList;
import java.util.Collections;

public class GetValue {
    /**
     * Index i of this array lines up with character i of the flag string in toDiseases. Index 0 is
     * the "none" entry and index 11 the "other" entry, so flag strings longer than 12 characters
     * cannot be decoded.
     */
    public  static  String [] diseases={"无","高血压","糖尿病","冠心病","慢性阻塞性肺疾病","恶性肿瘤","脑卒中","重型精神疾病","结核病","肝炎","先天畸形","其他"};
    /**
     * Takes a string of '0'/'1' flags. It must be non-empty because chars[0] is read first, and a
     * '1' past index 11 throws ArrayIndexOutOfBoundsException. A null argument throws
     * NullPointerException.
     */
    public static String toDiseases(String disStr){
        char [] chars=disStr.toCharArray();
       // A '1' in position 0 returns the "none" label at once, whatever the other flags say.
       if(chars[0]=='1'){
           return "无";
       }
        ArrayList<String> dises=new ArrayList<String>();
        // 第 i 位为 '1' 表示患有 diseases[i]，第 0 位表示"无"
        for (int i=chars.length;--i>=1;){
            if (chars[i]=='1'){
                dises.add(diseases[i]);
            }
        }
       // An all-zero string after position 0, or a string of length 1 starting with '0', reaches
       // this branch and returns the "none" label.
       if (dises.isEmpty()){
           return "无";
       }else if (dises.size()==1){
           return dises.get(0);
       }
       else if (dises.size()==2){
           // Reading index 1 before index 0 restores ascending order. For "0110" this returns
           // diseases[1] + "," + diseases[2].
           return dises.get(1)+","+dises.get(0);
       }
       else {
           // With three or more flags, reversing gives ascending index order and only the two
           // lowest are shown, followed by "...". Example: "01101" collects [4, 2, 1], which
           // reverses to [1, 2, 4] and returns diseases[1] + "," + diseases[2] + "...".
           Collections.reverse(dises);
           return dises.get(0)+","+dises.get(1)+"...";
       }
    }
    /**
     * Maps a one-digit code "0"–"9" to a relative label and is the exact inverse of setValue.
     * Unknown codes return null, and a null argument throws NullPointerException because equals is
     * called on value.
     */
    public static String getValue(String value) {
        if (value.equals("0")) {
            return "自己";
        } else if (value.equals("1")) {
            return "父亲";
        } else if (value.equals("2")) {
            return "母亲";
        } else if (value.equals("3")) {
            return "岳父";
        } else if (value.equals("4")) {
            return "岳母";
        } else if (value.equals("5")) {
            return "爷爷";
        } else if (value.equals("6")) {
            return "奶奶";
        } else if (value.equals("7")) {
            return "外公";
        } else if (value.equals("8")) {
            return "外婆";
        } else if (value.equals("9")) {
            return "其他";
        }
        return null;
    }

    /**
     * Reverse of getValue. A label passed through setValue and then getValue comes back unchanged,
     * and any other string gives null.
     */
    public static String setValue(String value) {
        if (value.equals("自己")) {
            return "0";
        } else if (value.equals("父亲")) {
            return "1";
        } else if (value.equals("母亲")) {
            return "2";
        } else if (value.equals("岳父")) {
            return "3";
        } else if (value.equals("岳母")) {
            return "4";
        } else if (value.equals("爷爷")) {
            return "5";
        } else if (value.equals("奶奶")) {
            return "6";
        } else if (value.equals("外公")) {
            return "7";
        } else if (value.equals("外婆")) {
            return "8";
        } else if (value.equals("其他")) {
            return "9";
        }
        return null;
    }
    /**
     * The codes do not follow list order: daily is "0", monthly is "1" and weekly is "2".
     * getReclyValue must keep the same pairing or stored schedules will be read back as the wrong
     * period.
     */
    public static  String setReclyValue(String value){
        if(value.equals("每天")){
            return "0";
        }else if(value.equals("每周")) {
            return "2";
        }else if(value.equals("每月")) {
            return "1";
        }else {
            return null;
        }
    }
    /**
     * Inverse of setReclyValue with the same out-of-order pairing. A null argument throws
     * NullPointerException.
     */
    public static  String getReclyValue(String value){
        if(value.equals("0")){
            return "每天";
        }else if(value.equals("2")) {
            return "每周";
        }else if(value.equals("1")) {
            return "每月";
        }else {
            return null;
        }
    }
    /**
     * Weekday label to code, with Monday as "1" through Sunday as "7". getReclyWeekValues reverses
     * it, and anything else returns null.
     */
    public static  String setReclyWeekValues(String value){
        if(value.equals("周一")){
            return "1";
        }else if(value.equals("周二")) {
            return "2";
        }else if(value.equals("周三")) {
            return "3";
        }
        else if(value.equals("周四")) {
            return "4";
        }
        else if(value.equals("周五")) {
            return "5";
        }
        else if(value.equals("周六")) {
            return "6";
        }
        else if(value.equals("周日")) {
            return "7";
        }
        else {
            return null;
        }
    }
    public static  String getReclyWeekValues(String value) {
        if (value.equals("1")) {
            return "周一";
        } else if (value.equals("2")) {
            return "周二";
        } else if (value.equals("3")) {
            return "周三";
        } else if (value.equals("4")) {
            return "周四";
        } else if (value.equals("5")) {
            return "周五";
        } else if (value.equals("6")) {
            return "周六";
        } else if (value.equals("7")) {
            return "周日";
        } else {
            return null;
        }
    }
    /**
     * Day-of-month label ending in 号 to its number as a string, for days 1 to 31 only. For example
     * "15号" returns "15", while "32号" or a bare "15" returns null.
     */
    public static  String setReclyDayValue(String value){
        if(value.equals("1号")){
            return "1";
        }else if(value.equals("2号")) {
            return "2";
        }else if(value.equals("3号")) {
            return "3";
        }
        else if(value.equals("4号")) {
            return "4";
        }
        else if(value.equals("5号")) {
            return "5";
        }
        else if(value.equals("6号")) {
            return "6";
        }
        else if(value.equals("7号")) {
            return "7";
        }
        else if(value.equals("8号")) {
            return "8";
        }
        else if(value.equals("9号")) {
            return "9";
        }
        else if(value.equals("10号")) {
            return "10";
        }
        else if(value.equals("11号")) {
            return "11";
        }
        else if(value.equals("12号")) {
            return "12";
        }
        else if(value.equals("13号")) {
            return "13";
        }
        else if(value.equals("14号")) {
            return "14";
        }
        else if(value.equals("15号")) {
            return "15";
        }
        else if(value.equals("16号")) {
            return "16";
        }
        else if(value.equals("17号")) {
            return "17";
        }
        else if(value.equals("18号")) {
            return "18";
        }
        else if(value.equals("19号")) {
            return "19";
        }
        else if(value.equals("20号")) {
            return "20";
        }
        else if(value.equals("21号")) {
            return "21";
        }
        else if(value.equals("22号")) {
            return "22";
        }
        else if(value.equals("23号")) {
            return "23";
        }
        else if(value.equals("24号")) {
            return "24";
        }
        else if(value.equals("25号")) {
            return "25";
        }
        else if(value.equals("26号")) {
            return "26";
        }
        else if(value.equals("27号")) {
            return "27";
        }
        else if(value.equals("28号")) {
            return "28";
        }
        else if(value.equals("29号")) {
            return "29";
        }
        else if(value.equals("30号")) {
            return "30";
        }
        else if(value.equals("31号")) {
            return "31";
        }
        else {
            return null;
        }
    }
    /**
     * Inverse of setReclyDayValue: "1" to "31" gains the 号 suffix. Leading zeros such as "01" are
     * not matched and return null.
     */
    public static  String getReclyDayValue(String value) {
        if (value.equals("1")) {
            return "1号";
        } else if (value.equals("2")) {
            return "2号";
        } else if (value.equals("3")) {
            return "3号";
        } else if (value.equals("4")) {
            return "4号";
        } else if (value.equals("5")) {
            return "5号";
        } else if (value.equals("6")) {
            return "6号";
        } else if (value.equals("7")) {
            return "7号";
        } else if (value.equals("8")) {
            return "8号";
        } else if (value.equals("9")) {
            return "9号";
        } else if (value.equals("10")) {
            return "10号";
        } else if (value.equals("11")) {
            return "11号";
        } else if (value.equals("12")) {
            return "12号";
        } else if (value.equals("13")) {
            return "13号";
        } else if (value.equals("14")) {
            return "14号";
        }else if (value.equals("15")) {
            return "15号";
        }else if (value.equals("16")) {
            return "16号";
        }else if (value.equals("17")) {
            return "17号";
        }else if (value.equals("18")) {
            return "18号";
        }else if (value.equals("19")) {
            return "19号";
        }else if (value.equals("20")) {
            return "20号";
        }else if (value.equals("21")) {
            return "21号";
        }else if (value.equals("22")) {
            return "22号";
        }else if (value.equals("23")) {
            return "23号";
        }else if (value.equals("24")) {
            return "24号";
        }else if (value.equals("25")) {
            return "25号";
        }else if (value.equals("26")) {
            return "26号";
        }else if (value.equals("27")) {
            return "27号";
        }else if (value.equals("28")) {
            return "28号";
        }else if (value.equals("29")) {
            return "29号";
        }else if (value.equals("30")) {
            return "30号";
        }else if (value.equals("31")) {
            return "31号";
        }else {
            return null;
        }
    }



    /**
     * Code/label pairs with two-digit, zero-padded codes kept in code order. The field is public,
     * static and non-final, so any caller can add to it or replace it, and every reader sees the
     * change.
     */
    public static ArrayList<Pair<String, String>> Data;

    static {
        Data = new ArrayList<>();
        Data.add(Pair.create("00", "本人或户主"));
        Data.add(Pair.create("01", "配偶"));
        Data.add(Pair.create("02", "儿子"));
        Data.add(Pair.create("03", "女儿"));
        Data.add(Pair.create("04", "孙子、孙女，或外孙子、外孙女"));
        Data.add(Pair.create("05", "父亲"));
        Data.add(Pair.create("06", "母亲"));
        Data.add(Pair.create("07", "祖父母或外祖父母"));
        Data.add(Pair.create("08", "兄弟姐妹"));
        Data.add(Pair.create("09", "其他"));
    }

    public static ArrayList<Pair<String, String>> Data0;

    static {
        // Static initializers run in source order when the class is first used, so all of these
        // lists are filled before any caller can read them.
        Data0 = new ArrayList<>();
        if (Data0.isEmpty()) {
            // Codes form a two-level tree. A one-digit category such as "1" comes directly before
            // its three-digit items, whose first digit matches the category (101–106). The x99
            // code in each category is its catch-all. "4" and "9" have no items.
            Data0.add(Pair.create("1", "药物"));
            Data0.add(Pair.create("101", "青霉素类抗生素"));
            Data0.add(Pair.create("102", "磺胺类抗生素"));
            Data0.add(Pair.create("103", "头孢类抗生素"));
            Data0.add(Pair.create("104", "含碘药品"));
            Data0.add(Pair.create("105", "酒精"));
            Data0.add(Pair.create("106", "镇静麻醉剂"));
            Data0.add(Pair.create("199", "其他药物过敏源"));
            Data0.add(Pair.create("2", "食物"));
            Data0.add(Pair.create("201", "猪肉"));
            Data0.add(Pair.create("202", "羊肉"));
            Data0.add(Pair.create("203", "牛肉"));
            Data0.add(Pair.create("204", "牛奶"));
            Data0.add(Pair.create("205", "蛋及蛋制品"));
            Data0.add(Pair.create("206", "鸡、鸭等禽类食品"));
            Data0.add(Pair.create("207", "鱼、虾等水产类食品"));
            Data0.add(Pair.create("208", "水果(包括带壳的果仁)"));
            Data0.add(Pair.create("299", "其他食物过敏源"));
            Data0.add(Pair.create("3", "环境"));
            Data0.add(Pair.create("301", "植物花粉"));
            Data0.add(Pair.create("302", "动物毛发"));
            Data0.add(Pair.create("303", "空气粉尘"));
            Data0.add(Pair.create("399", "其他环境过敏源"));
            Data0.add(Pair.create("4", "混合性过敏源"));
            Data0.add(Pair.create("9", "其他过敏源"));
        }
    }


    public static ArrayList<Pair<String, String>> Data1;

    static {
        Data1 = new ArrayList<>();
        if (Data1.isEmpty()) {
            // Codes start at "02", so there is no "01". Numbering is separate from the diseases
            // array, where the same illness has a different index. "98" and "99" are placed last
            // as catch-alls.
            Data1.add(Pair.create("02", "高血压"));
            Data1.add(Pair.create("03", "糖尿病"));
            Data1.add(Pair.create("04", "冠心病"));
            Data1.add(Pair.create("05", "慢性阻塞性肺疾病"));
            Data1.add(Pair.create("06", "恶性肿瘤"));
            Data1.add(Pair.create("07", "脑卒中"));
            Data1.add(Pair.create("08", "重性精神疾病"));
            Data1.add(Pair.create("09", "结核病"));
            Data1.add(Pair.create("10", "肝脏疾病"));
            Data1.add(Pair.create("11", "先天畸形"));
            Data1.add(Pair.create("12", "职业病"));
            Data1.add(Pair.create("13", "肾脏疾病"));
            Data1.add(Pair.create("14", "贫血"));
            Data1.add(Pair.create("98", "其他法定传染病"));
            Data1.add(Pair.create("99", "其他"));
        }
    }

    public static ArrayList<Pair<String, String>> Data4;

    static {
        Data4 = new ArrayList<>();
        if (Data4.isEmpty()) {
            // Single-digit codes "1" to "5", with "5" as the catch-all.
            Data4.add(Pair.create("1", "红细胞"));
            Data4.add(Pair.create("2", "血小板"));
            Data4.add(Pair.create("3", "血浆"));
            Data4.add(Pair.create("4", "全血"));
            Data4.add(Pair.create("5", "其他"));
        }
    }

    public static ArrayList<Pair<String, String>> Data6;

    static {
        Data6 = new ArrayList<>();
        if (Data6.isEmpty()) {
            // Two-digit codes "02" to "07" plus "99". These differ from the single-digit codes "0"
            // to "6" that setDisabilityType accepts for similar labels.
            Data6.add(Pair.create("02", "视力残疾"));
            Data6.add(Pair.create("03", "听力残疾"));
            Data6.add(Pair.create("04", "言语残疾"));
            Data6.add(Pair.create("05", "肢体残疾"));
            Data6.add(Pair.create("06", "智力残疾"));
            Data6.add(Pair.create("07", "精神残疾"));
            Data6.add(Pair.create("99", "其他残疾"));
        }
    }

    /**
     * 饮酒类型
     */
    public static String getDrinkType(String value) {
        // Null or empty input returns "--", but an unrecognised code returns null, so callers can
        // get either kind of miss value.
        String result = null;
        if (value == null || "".equals(value)) {
            return "--";
        }
        // "11" and "12" are sub-codes that refine "1" by alcohol strength. Each is matched
        // exactly, so "11" never falls back to the label for "1".
        if (value.equals("1")) {
            result = "白酒";
        } else if (value.equals("11")) {
            result = "白酒(≥42度)";
        } else if (value.equals("12")) {
            result = "白酒(≤42度)";
        } else if (value.equals("2")) {
            result = "啤酒";
        } else if (value.equals("3")) {
            result = "红酒";
        } else if (value.equals("4")) {
            result = "黄酒";
        } else if (value.equals("9")) {
            result = "其他";
        }
        return result;
    }
    /**
     * 饮酒频率
     */
    public static String getDrinkFrenc(String value) {
        // Null, empty and unknown codes all return null. Two-digit codes refine a one-digit
        // parent: "21" and "22" fall under "2", and "31" to "33" fall under "3".
        String result = null;
        if (value == null || "".equals(value)) {
            result = null;
        }else{
            if (value.equals("1")) {
                result = "从不";
            } else if (value.equals("2")) {
                result = "偶尔";
            } else if (value.equals("21")) {
                result = "1天/月-3天/月";
            } else if (value.equals("22")) {
                result = "少于1天/月";
            } else if (value.equals("3")) {
                result = "经常";
            } else if (value.equals("31")) {
                result = "5天/周-6天/周";
            } else if (value.equals("32")) {
                result = "3天/周-4天/周";
            } else if (value.equals("33")) {
                result = "1天/周-2天/周";
            } else if (value.equals("4")) {
                result = "每天";
            }
        }
        return result;
    }

    /**
     * 婚姻状况
     */
    public static String getMarry(String value) {
        // Codes go up in tens, and "21" to "23" are sub-cases of "20". Null, empty and unmatched
        // codes all give null.
        String result = null;
        if (value == null || "".equals(value)) {
            result = null;
        }else{
            if (value.equals("10")) {
                result = "未婚";
            } else if (value.equals("20")) {
                result = "已婚";
            } else if (value.equals("21")) {
                result = "初婚";
            } else if (value.equals("22")) {
                result = "再婚";
            } else if (value.equals("23")) {
                result = "复婚";
            } else if (value.equals("30")) {
                result = "丧偶";
            } else if (value.equals("40")) {
                result = "离婚";
            } else if (value.equals("90")) {
                result = "未说明的婚姻状况";
            }
        }
        return result;
    }

    /**
     * 提醒类型的显示文字
     */
    public static String getMessRemindValue(String value) {
        // This starting label is overwritten on every path, including the final else that sets
        // null, so unknown codes return null and never this default. A null argument throws
        // NullPointerException. Each label has a "\n" so it shows on two lines. "4" is not mapped,
        // and "9" and "90" to "93" all give the same label.
        String result = "心电\n报告";
        if (value.equals("1")) {
            result = "SOS\n告警";
        } else if (value.equals("2")) {
            result = "血压\n通知";
        } else if (value.equals("3")) {
            result = "心率\n告警";
        } else if (value.equals("5")) {
            result = "医嘱\n提示";
        } else if (value.equals("6")) {
            result = "周报\n产生";
        } else if (value.equals("7")) {
            result = "月报\n产生";
        } else if (value.equals("8")) {
            result = "血压\n告警";
        } else if (value.equals("9")) {
            result = "心电\n报告";
        } else if (value.equals("10")) {
            result = "消息\n提醒";
        } else if (value.equals("11")) {
            result = "常规\n心电";
        } else if (value.equals("12")) {
            result = "动态\n血压";
        } else if (value.equals("13")) {
            result = "呼吸\n睡眠";
        }  else if (value.equals("14")) {
            result = "动态\n心电";
        } else if (value.equals("15")) {
            result = "24小时\n心率";
        }
        else if (value.equals("90")) {
            result = "心电\n报告";
        }
        else if (value.equals("91")) {
            result = "心电\n报告";
        }
        else if (value.equals("92")) {
            result = "心电\n报告";
        }
        else if (value.equals("93")) {
            result = "心电\n报告";
        }else if (value.equals("101")) {
            result = "用药\n提醒";
        }else if (value.equals("102")) {
            result = "测压\n提醒";
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Null and unmatched codes both return the empty string rather than null. "2" has no entry, so
     * it also gives "".
     */
    public static String getOrderValue(String value) {
        String result = "";
        if (value == null) {
            return result;
        } else if (value.equals("1")) {
            return "待发货";
        } else if (value.equals("0")) {
            return "待付款";
        } else if (value.equals("3")) {
            return "待收货";
        } else if (value.equals("4")) {
            return "待评价";
        } else if (value.equals("5")) {
            return "交易成功";
        } else if (value.equals("6")) {
            return "已退款";
        } else if (value.equals("7")) {
            return "交易取消";
        }
        return result;
    }

    /**
     * 设置长度
     */
    public static void setMaxLength(EditText editText, int length) {
        // setFilters replaces the whole filter array. Calling this after setInputType removes its
        // character filter, so call setMaxLength first and setInputType after it.
        InputFilter[] lengthFilarry = {new InputFilter.LengthFilter(length)};
        editText.setFilters(lengthFilarry);
    }

    /**
     * 设置输入类型
     *
     * @param editText
     * @param type     允许输入的字符
     */
    public static void setInputType(EditText editText, String type) {
        // The allowed characters are captured in a final local so the anonymous listener can read
        // them. A null type only fails later, with NullPointerException, when the listener asks
        // for its accepted characters.
        final String digits = type;
        //只能输入给定的字符
        NumberKeyListener dlis = new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] data = new char[digits.length()];
                for (int i = data.length; --i >= 0; ) {
                    data[i] = digits.charAt(i);
                }
                return data;
            }

            @Override
            public int getInputType() {
                // Reports a phone keypad to the soft keyboard whatever characters are allowed.
                // Letters in type are still accepted by the filter but may be hard to type on that
                // keypad.
                return android.text.InputType.TYPE_CLASS_PHONE;
            }
        };
        // The listener works here as an InputFilter placed first, and only the first existing
        // filter is kept. Example: setMaxLength(et, 11) and then setInputType(et, "0123456789")
        // gives [listener, LengthFilter(11)]. Calling setInputType again gives [new listener, old
        // listener], and the length limit is lost.
        InputFilter[] filters = editText.getFilters();
        if (filters != null && filters.length > 0) {
            editText.setFilters(new InputFilter[]{dlis, filters[0]});
        } else {
            editText.setFilters(new InputFilter[]{dlis});
        }
    }

    /**
     * 运动频率
     */
    public static String getSportFrenc(String value) {
        //每天1
        //每周一次以上2
        //5次/周~6次/周21
        //3次/周~4次/周22
        //1次/周~2次/周23
        //偶尔3 1次/月~3次/月31
        //少于1次/月32
        //不运动4
        String result = null;
        // Same code scheme as the drinking frequency: "21" to "23" refine "2", and "31" to "32"
        // refine "3". Null, empty and unknown codes return null. setSportFrenc is the exact
        // inverse.
        if (value == null || "".equals(value)) {
            result = null;
        } else {
            if (value.equals("1")) {
                result = "每天";
            } else if (value.equals("2")) {
                result = "每周一次以上";
            } else if (value.equals("21")) {
                result = "5次/周~6次/周";
            } else if (value.equals("22")) {
                result = "3次/周~4次/周";
            } else if (value.equals("23")) {
                result = "1次/周~2次/周";
            } else if (value.equals("3")) {
                result = "偶尔";
            } else if (value.equals("31")) {
                result = "1次/月~3次/月";
            } else if (value.equals("32")) {
                result = "少于1次/月";
            } else if (value.equals("4")) {
                result = "不运动";
            }
        }
        return result;
    }

    /**
     * 运动频率
     */
    public static String setSportFrenc(String value) {
        //每天1
        //每周一次以上2
        //5次/周~6次/周21
        //3次/周~4次/周22
        //1次/周~2次/周23
        //偶尔3
        //1次/月~3次/月31
        //少于1次/月32
        //不运动4
        String result = null;
        // Label to code for the same nine entries as getSportFrenc. The label must match exactly,
        // including the "~" and "/" characters, or the result is null.
        if (value == null || "".equals(value)) {
            result = null;
        } else {
            if (value.equals("每天")) {
                result = "1";
            } else if (value.equals("每周一次以上")) {
                result = "2";
            } else if (value.equals("5次/周~6次/周")) {
                result = "21";
            } else if (value.equals("3次/周~4次/周")) {
                result = "22";
            } else if (value.equals("1次/周~2次/周")) {
                result = "23";
            } else if (value.equals("偶尔")) {
                result = "3";
            } else if (value.equals("1次/月~3次/月")) {
                result = "31";
            } else if (value.equals("少于1次/月")) {
                result = "32";
            } else if (value.equals("不运动")) {
                result = "4";
            }
        }
        return result;
    }

    /**
     * 时间范围
     */
    public static String getFlowTiem(String value) {
        // Label to time-range code. Null or empty input returns "0", the same as the "all" label,
        // but an unmatched non-empty label returns null.
        String result = null;
        if (value == null || "".equals(value)) {
            return "0";
        }
        if (value.equals("全部")) {
            result = "0";
        } else if (value.equals("3天内")) {
            result = "1";
        } else if (value.equals("7天内")) {
            result = "2";
        } else if (value.equals("10天内")) {
            result = "3";
        }
        return result;
    }

    /**
     * Same pattern as getFlowTiem with week, month and three-month ranges. Empty input means "0"
     * (all), and unknown labels return null.
     */
    public static String getScrType(String value) {
        String result = null;
        if (value == null || "".equals(value)) {
            return "0";
        }
        if (value.equals("全部")) {
            result = "0";
        } else if (value.equals("一周内")) {
            result = "1";
        } else if (value.equals("一月内")) {
            result = "2";
        } else if (value.equals("三月内")) {
            result = "3";
        }
        return result;
    }

    /**
     * 套餐
     */
    public static String getPackageType(String value) {
        String  result=null;
        // Uses "0".equals(value), so null input is safe and, like any code outside "0" to "3",
        // returns null.
        if("0".equals(value)){
            result="基本型";
            return result;
       }
        if("1".equals(value)){
            result="拓展型";
            return result;
        }
        if("2".equals(value)){
            result="基本型+个性化";
            return result;
        }
        if("3".equals(value)){
            result="拓展型+个性化";
            return result;
        }
        return result;
    }
    /**
     * 设置状态文字及字体颜色
     */
    public static void getColor(Activity mContext, TextView textView, String value) {
        // Integer.parseInt throws NumberFormatException for null or non-numeric input. Values
        // outside 0 to 3 leave the TextView's text and color unchanged. Cases 1 and 3 use the same
        // green color, and only the text tells them apart.
        int valueInt = Integer.parseInt(value);
        switch (valueInt) {
            case 0:
                textView.setTextColor(mContext.getResources().getColor(R.color.gray));
                textView.setText("解约");
                break;
            case 1:
                textView.setTextColor(mContext.getResources().getColor(R.color.green));
                textView.setText("协议期内");
                break;
            case 2:
                textView.setTextColor(mContext.getResources().getColor(R.color.red));
                textView.setText("过期");
                break;
            case 3:
                textView.setTextColor(mContext.getResources().getColor(R.color.green));
                textView.setText("未生效");
                break;
        }
    }

    /**
     * 关系
     */
    public static String getRela(String value) {
        // Null-safe lookup of codes "1" to "4". Anything else returns null.
        String result = null;
        if ("1".equals(value)) {
            result = "亲属";
            return result;
        }
        if ("2".equals(value)) {
            result = "村干部";
            return result;
        }
        if ("3".equals(value)) {
            result = "医务人员";
            return result;
        }
        if ("4".equals(value)) {
            result = "邻居";
            return result;
        }
        return result;
    }
    /**
     * 随访频率
     */
    public static String setFlupPeriod(String value) {
        // Month-count code to a label with a 月 suffix, only for 1, 3, 6 and 12. getFlupPeriod is
        // the exact inverse, and other values return null.
        String result = null;
        if ("1".equals(value)) {
            result = "1月";
            return result;
        }
        if ("3".equals(value)) {
            result = "3月";
            return result;
        }
        if ("6".equals(value)) {
            result = "6月";
            return result;
        }
        if ("12".equals(value)) {
            result = "12月";
            return result;
        }
        return result;
    }

    public static String getFlupPeriod(String value) {
        String result = null;
        if ("1月".equals(value)) {
            result = "1";
            return result;
        }
        if ("3月".equals(value)) {
            result = "3";
            return result;
        }
        if ("6月".equals(value)) {
            result = "6";
            return result;
        }
        if ("12月".equals(value)) {
            result = "12";
            return result;
        }
        return result;
    }
    /**
     * 获取疾病类型
     */
    public static String getDieastype(String value) {
        // Only two labels are mapped: hypertension to "0" and diabetes to "1". These codes differ
        // from the indices of the same illnesses in diseases (1 and 2) and in Data1 ("02" and
        // "03").
        String result = null;
        if ("高血压".equals(value)) {
            result = "0";
            return result;
        }
        if ("糖尿病".equals(value)) {
            result = "1";
            return result;
        } else {
            result = null;
            return result;
        }
    }
    /**
     * 设置医保类型
     */
    public static String setMedicalPension(String value) {
        // Null and unmatched codes return this default label rather than null. The label returned
        // for "0" begins with a space, exactly as written.
        String result = "非享受人员";
        if("0".equals(value)){
            result=" 正享受";
            return result;
        }
        if("1".equals(value)){
            result="已取消";
            return result;
        }
        if("2".equals(value)){
            result="暂停";
            return result;
        }
        return result;
    }

    /***
     * 医保类型
     */
    public static String getMedicalPension(String value){
        // Takes yes/no/"once yes, now no" labels and returns "0", "1" or "2". These labels differ
        // from those setMedicalPension returns, so the two methods do not form a round trip.
        String result = null;
        if ("否".equals(value)) {
            result = "0";
            return result;
        }
        if ("是".equals(value)) {
            result = "1";
            return result;
        }
        if ("曾经是现在否".equals(value)) {
            result = "2";
            return result;
        }
        return result;
    }

    /**
     * 人员类别
     */
    public static String setPersonCategory(String value) {
        // The starting value is the label for "02". The branches for "02" and "10" return it
        // unchanged, but null and unmatched codes reach the final return null, not this value. The
        // label for "01" begins with a space as written.
        String result = "半失能";
        if("01".equals(value)){
            result=" 空巢";
            return result;
        }
        if("02".equals(value)){
            return result;
        }
        if("03".equals(value)){
            result="失能";
            return result;
        }
        if("04".equals(value)){
            result="失智";
            return result;
        }
        if("05".equals(value)){
            result="特殊贡献";
            return result;
        }
        if("06".equals(value)){
            result="独居";
            return result;
        }
        if("07".equals(value)){
            result="残疾";
            return result;
        }
        if("08".equals(value)){
            result="与病残子女同住";
            return result;
        }
        if("09".equals(value)){
            result="身患八类疾病";
            return result;
        }
        if("10".equals(value)){
            return result;
        }
        if("11".equals(value)){
            result="区级以上劳模";
            return result;
        }
        if("12".equals(value)){
            result="低保困难";
            return result;
        }
        if("13".equals(value)){
            result="三无";
            return result;
        }
        if("14".equals(value)){
            result="孤寡";
            return result;
        }
        if("15".equals(value)){
            result="失独";
            return result;
        }
        if("16".equals(value)){
            result="重点优抚对象";
            return result;
        }
        if("17".equals(value)){
            result="归侨";
            return result;
        }
        if("18".equals(value)){
            result="纯居干";
            return result;
        }
        if("19".equals(value)){
            result="百岁老人";
            return result;
        }
        if("20".equals(value)){
            result="非政府补贴老人";
            return result;
        }
        if("99".equals(value)){
            result="其他";
            return result;
        }
        return null;
    }
    /**
     * Uses the same label-to-code table as getMedicalPension and does not reverse
     * setPersonCategory.
     */
    public static String getPersonCategory(String value){
        String result = null;
        if ("否".equals(value)) {
            result = "0";
            return result;
        }
        if ("是".equals(value)) {
            result = "1";
            return result;
        }
        if ("曾经是现在否".equals(value)) {
            result = "2";
            return result;
        }
        return result;
    }

    /***
     * 任务类型
     */
    public static String  getTaskType(String value){
        // Returns an eight-digit, zero-padded task code for three exact labels. Null and other
        // labels return null.
        if("心电分析任务".equals(value)){
          return "00000001";
        }
        if("不适应症咨询任务".equals(value)){
            return "00000006";
        }
        if("血压告警任务".equals(value)){
            return "00000007";
        }
        return null;
    }

    /**
     * 伤残类型
     */
    public static String setDisabilityType(String value) {
        // The input is logged before mapping, with null logged as the text "null". Null, unmatched
        // and empty input all return "--". The label for "0" begins with a space as written.
        BleLogUtil.d("setDisabilityType "+(value==null?"null":value));
        if(value==null){
            return "--";
        }
        String result = "--";
        if("0".equals(value)){
            result=" 视力";
            return result;
        }
        if("1".equals(value)){
            result="听力";
            return result;
        }
        if("2".equals(value)){
            result="言语";
            return result;
        }
        if("3".equals(value)){
            result="肢体";
            return result;
        }
        if("4".equals(value)){
            result="智力";
            return result;
        }
        if("5".equals(value)){
            result="精神";
            return result;
        }
        if("6".equals(value)){
            result="多重";
            return result;
        }
        return result;
    }

}
