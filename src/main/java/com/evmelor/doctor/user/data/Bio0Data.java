/*
 * Collects one day's glucose readings into nine fixed slots for a single list row. Each slot holds
 * the value text with "mmol/L" removed, a background color from the reading's level, its take time
 * and the BioBean itself, and add() keeps only the latest reading per slot.
 */
package com.evmelor.doctor.user.data;

import android.text.TextUtils;

import com.bean.BioBean;

class Bio0Data {
    public String date;// 完整的日期
    public String showTime;// 显示的日期
    public String[] values = new String[9], times = (new String[9]);// 数据

    public int[] valuesColor = new int[9];// 颜色
    public BioBean[] bbs = new BioBean[9];

    public boolean add(BioBean bio) {
        if (TextUtils.isEmpty(bio.getTakeTime())) {
            return false;
        }
        int index = 8;
        String remark = bio.getRemarks();
        // A single-digit remark d picks slot d-1, with '0' treated as 3, so '1' gives 0, '0' gives
        // 2 and '9' gives 8. Any other remark goes to slot 8, which '9' shares.
        if (remark != null && remark.length() == 1 && remark.charAt(0) >= '0' && remark.charAt(0) <= '9') {
            index = remark.charAt(0) - '0';
            if (index == 0) {
                index = 3;
            }
            index--;
            // A take time that compares equal or earlier as a string is rejected, which relies on
            // all take times sharing one format.
            if (times[index] != null && times[index].compareTo(bio.getTakeTime()) >= 0) {
                return false;
            }
            times[index] = bio.getTakeTime();
            int level = bio.level();// 1表示偏低,2表示正常,3表示偏高
            // Levels 1 and 2 get their own colors; any other level, including 3, gets the third.
            valuesColor[index] = level == 1 ? 0xff64c0ea : level == 2 ? 0xff6fd5a9 : 0xfffe8988;
            values[index] = bio.getVal().replaceAll("mmol/L", "");
            bbs[index] = bio;// 每次的对象
        } else {
            index = 8;
            if (times[index] != null && times[index].compareTo(bio.getTakeTime()) >= 0) {
                return false;
            }
            times[index] = bio.getTakeTime();
            int level = bio.level();// 1表示偏低,2表示正常,3表示偏高
            valuesColor[index] = level == 1 ? 0xff64c0ea : level == 2 ? 0xff6fd5a9 : 0xfffe8988;
            values[index] = bio.getVal().replaceAll("mmol/L", "");
            bbs[index] = bio;// 每次的对象
        }
        return true;
    }
}
