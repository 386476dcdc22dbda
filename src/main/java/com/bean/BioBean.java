/*
 * Stores one health reading as a LitePal row and grades it. val holds a number followed by a unit.
 * Each grading method strips that unit, parses the rest with FormatUtils.toFloat and returns 1 for
 * low or borderline, 2 for normal and 3 for high, and allLevel picks the grader by a type code.
 * remarks carries a measuring-time code that both level and getSugerTime read. The constructor
 * fills checkid from Configs.getDoctorId, and saveOrUpdate fills userNo, normalizes error and
 * starts UpdateDataService before the base save.
 */
package com.bean;

import android.content.Context;
import android.content.Intent;

import com.Configs;
import com.telbelix.UpdateDataService;
import com.ralvoro.FormatUtils;
import com.ralvoro.XApp;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BioBean extends DataSupport implements Comparable<BioBean>, Serializable {

    private String checkType;

    private String checkTypeName;

    private String val;

    private String status;

    private String takeTime;

    private String deviceId;

    private String checkid;

    private String userNo;

    private String remarks;

    /**
     * saveOrUpdate rewrites any value other than "1" to "0".
     */
    private String error;
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }


    /**
     * Type 0 grades with level, 1 with getNiaotanglevel, 2 with getUricAcidlevel and 3 with
     * getCholesterollevel; any other code falls back to level.
     */
    public int allLevel(int type) {

        switch (type) {
            case 0:
                return level();
            case 1:
                return getNiaotanglevel();
            case 2:
                return getUricAcidlevel();
            case 3:
                return getCholesterollevel();
            default:
                return level();
        }
    }

    @Override
    public int compareTo(BioBean another) {
        // Reversed string order on takeTime puts the lexically greatest time first when sorted;
        // both objects need a non-null takeTime or this throws.
        return another.takeTime.compareTo(takeTime);
    }

    @Override
    public String[] getUnique() {
        // The condition and its argument identify a stored row by takeTime alone.
        return new String[]{"takeTime = ?", takeTime};
    }

    public BioBean() {
        this.checkid = Configs.getDoctorId();
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getCheckTypeName() {
        return checkTypeName;
    }

    public void setCheckTypeName(String checkTypeName) {
        this.checkTypeName = checkTypeName;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    //血糖
    public int level() {
        // Only a literal "mmol/L" suffix is stripped, and a null val throws here. Example:
        // "5.2mmol/L" with remarks "0" parses to 5.2, lies inside 3.9–6.1 and grades 2.
        float v = FormatUtils.toFloat(this.getVal().replaceAll("mmol/L", ""), 2f);

        // v is a float compared with double literals, so a reading entered exactly at a bound can
        // land on either side of it. A value that matches none of a group's branches reaches the
        // final return 2.
        if ("4".equals(getRemarks()) || "5".equals(getRemarks()) || "8".equals(getRemarks())) {
            if (v > 3.9 && v < 5.8) {
                //正常
                return 2;
            } else if (v < 3.9) {
                //低
                return 1;
            } else if (v > 5.8) {
                //高
                return 3;
            }
        } else if ("0".equals(getRemarks()) || "6".equals(getRemarks()) || "7".equals(getRemarks())) {
            if (v > 3.9 && v < 6.1) {
                //正常
                return 2;
            } else if (v < 3.9) {
                //低
                return 1;
            } else if (v > 6.1) {
                //高
                return 3;
            }
        } else if ("1".equals(getRemarks())) {
            // Code 1 treats only the open window 7.8–9.0 as normal: 8.5 grades 2 and 7.0 grades 1.
            if (v > 7.8 && v < 9.0) {
                //正常
                return 2;
            } else if (v < 7.8) {
                //低
                return 1;
            } else if (v > 9.0) {
                //高
                return 3;
            }
        } else if ("2".equals(getRemarks())) {
            // Code 2 has no low grade; here 1 marks the boundary case.
            if (v < 7.8) {
                //正常
                return 2;
            } else if (v == 7.8) {
                //进界
                return 1;
            } else if (v > 7.8) {
                //高
                return 3;
            }
        } else if ("9".equals(getRemarks())) {
            // Code 9 flags only values above 11.1. Everything else ends at return 2, as do code 3
            // and any unknown or null remarks.
            if (v > 11.1) {
                //高
                return 3;
            }
        }

        return 2;
    }

    /**
     * Maps the remarks codes "0" to "9" to measuring-time labels, with "0" and "3" sharing the
     * same fasting label; any other code or null gives null.
     */
    public String getSugerTime() {
        return "0".equals(getRemarks()) ? "空腹" :
                "1".equals(getRemarks()) ? "餐后1小时" :
                        "2".equals(getRemarks()) ? "餐后2小时" :
                                "3".equals(getRemarks()) ? "空腹" :
                                        "4".equals(getRemarks()) ? "凌晨" :
                                                "5".equals(getRemarks()) ? "早餐前" :
                                                        "6".equals(getRemarks()) ? "午餐前" :
                                                                "7".equals(getRemarks()) ? "晚餐前" :
                                                                        "8".equals(getRemarks()) ? "睡前" :
                                                                                "9".equals(getRemarks()) ? "随机" : null;
    }

    /**
     * Cuts val at the first "μ" and then at the first "m", each only when found past index 0, so
     * "416μmol/L" gives 416 and "5.2mmol/L" gives 5.2. Here toFloat gets 0f rather than the 2f
     * that the graders pass.
     */
    public float getValue() {
        String str = getVal();
        int end = str.indexOf("μ");
        if (end > 0) {
            str = str.substring(0, end);
        }
        end = str.indexOf("m");
        if (end > 0) {
            str = str.substring(0, end);
        }
        return FormatUtils.toFloat(str, 0f);
    }

    // 尿酸
    public int getUricAcidlevel() {
        //尿酸正常值：男: 149～416μmol/L，女: 89～357μmol/L
        float v = FormatUtils.toFloat(this.getVal().replace("μmol/L", ""), 2f);
        // 用户性别信息(sex=1男,sex=2女)
        String sex;
        // When there is no current user, the male ranges are used.
        User user = Configs.getUser();
        if (user != null) {
            sex = user.sex;
        } else {
            sex = "1";
        }
        if ("1".equals(sex)) {//男
            // Values above 149 fall through to the upper check. Exactly 149 matches neither branch
            // and also falls through, so 149 grades 2 and 450 grades 3.
            if (v > 149f) {
            } else if (v < 149f) {
                //低
                return 1;
            }
            if (v > 416f) {
                //高
                return 3;
            }
            //正常
            return 2;
        } else if ("2".equals(sex)) {//女
            // Same shape with bounds 89 and 357: 80 grades 1, 300 grades 2 and 400 grades 3.
            if (v > 89f) {
            } else if (v < 89f) {
                //低
                return 1;
            }
            if (v > 357f) {
                //高
                return 3;
            }
            //正常
            return 2;
        }
        // 其他性别值按男性标准
        if (v < 149f) {
            //低
            return 1;
        }
        if (v > 416f) {
            //高
            return 3;
        }
        //正常
        return 2;
    }


    // 胆固醇
    public int getCholesterollevel() {
        //胆固醇正常值：<5.18mmol/L(成人)
        float v = FormatUtils.toFloat(this.getVal().replace("mmol/L", ""), 2f);
        // There is no low grade: 4.2 grades 2 and 6.0 grades 3.
        if (v < 5.18) {
            //正常
            return 2;
        }
        //高
        return 3;
    }


    //尿潭
    public int getNiaotanglevel() {
        float v = FormatUtils.toFloat(this.getVal().replace("mmol/L", ""), 2f);

        // Negative values skip both branches and still grade 2; 5.5 counts as normal and 6.0
        // grades 3.
        if (v >= 0f && v <= 5.5f) {
            //阴性
            return 2;
        } else if (v > 5.5f) {
            //阳性
            return 3;
        }
        return 2;
    }

    public String getNiaotangValue() {
        float v = FormatUtils.toFloat(this.getVal().replace("mmol/L", ""), 2f);

        // Unlike getNiaotanglevel, the lower test is strict, so 0 or a negative value returns null
        // rather than a label.
        if (v > 0f && v <= 5.5f) {
            //阴性
            return "阴性";
        } else if (v > 5.5f) {
            //阳性
            return "阳性";
        }
        return null;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * userNo is overwritten from Configs.getUserNo on every save. The service starts before the
     * base save, so it starts even when that save returns false.
     */
    @Override
    public boolean saveOrUpdate() {
        userNo = Configs.getUserNo();
        if (!"1".equals(error)) {
            error = "0";
        }

        Context context = XApp.getContext();
        Intent intent = new Intent(context, UpdateDataService.class);
        context.startService(intent);

        return super.saveOrUpdate();
    }

    @Override
    public String toString() {
        return "BioBean [checkId=" + checkid + ", checkType="
                + checkType + ", checkTypeName=" + checkTypeName + ", val="
                + val + ", status=" + status + ", takeTime=" + takeTime
                + ", userNo=" + userNo + ", remarks=" + remarks + ", error="
                + error + "]";
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCheckid() {
        return checkid;
    }

    public void setCheckid(String checkid) {
        this.checkid = checkid;
    }
}
