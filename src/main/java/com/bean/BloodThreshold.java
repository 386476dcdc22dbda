/*
 * Holds one user's blood-pressure limits as integer lower and upper bounds for systolic (sbp) and
 * diastolic (dbp) pressure, and renders them either as a string map or as range text through
 * FormatUtils.
 */
package com.bean;

import com.ralvoro.FormatUtils;

import java.util.HashMap;

//血压阈值
public class BloodThreshold {
    public String userNo;
    public String warringId;

    public int sbpLowerLimit;
    public int sbpUpperLimit;
    public int dbpLowerLimit;
    public int dbpUpperLimit;

    public boolean checkFail() {
        // True when either pair has equal lower and upper bounds, as in a new object whose four
        // bounds are all 0.
        return sbpLowerLimit == sbpUpperLimit || dbpUpperLimit == dbpLowerLimit;
    }

    public HashMap<String, String> getResult() {
        // Builds a new map on each call; the keys shrLow, diaLow, shrHigh and diaHigh carry the
        // bounds as decimal strings.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("shrLow", String.valueOf(sbpLowerLimit));
        data.put("diaLow", String.valueOf(dbpLowerLimit));
        data.put("shrHigh", String.valueOf(sbpUpperLimit));
        data.put("diaHigh", String.valueOf(dbpUpperLimit));
        return data;
    }

    public String getDiaThreshold() {
        return FormatUtils.toString(dbpLowerLimit, '-', dbpUpperLimit);
    }

    public String getDiaThresholdKpa() {
        // Builds plain "low-high" text with an mmHg suffix before handing it to
        // FormatUtils.toString; for example, 60 and 90 give "60-90mmHg".
        String s = "" + dbpLowerLimit + "-" + dbpUpperLimit;
        return FormatUtils.toString(s + "mmHg");
    }

    public String getShrThreshold() {
        return FormatUtils.toString(sbpLowerLimit, '-', sbpUpperLimit);
    }

    public String getShrThresholdKpa() {
        String s = "" + sbpLowerLimit + "-" + sbpUpperLimit;
        return FormatUtils.toString(s + "mmHg");
    }

    @Override
    public String toString() {
        return sbpLowerLimit + " " + sbpUpperLimit
                + " " + dbpLowerLimit + " " + dbpUpperLimit;
    }
}
