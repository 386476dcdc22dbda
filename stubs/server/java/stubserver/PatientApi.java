package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.pick;
import static stubserver.Api.str;

/**
 * Patients: add, base info, photo and phone, health record, lifestyle, past-history lists (H0..H6 + L list,
 * S save, D delete), regions, home figures, evaluation reports, referrals.
 */
final class PatientApi {
    static final String[] LIFE = {"smokeStatusCode", "dailySmokeAmt", "startSmokeAge", "stopSmokeAge", "eatingHabitCode", "drinkFreqCode",
            "alcoholType", "dailyDrinkAmt", "startDrinkAge", "stopDrinkMark", "stopDrinkAge", "exerciseFreqCode", "exerciseDurationMins",
            "exerciseMonths", "exerciseWay"};
    /** UserInfo (A021) name, then the patient's field it shows. */
    static final String[][] RECORD_LIFE = {{"eatHabit", "eatingHabitCode"}, {"smokeFlag", "smokeStatusCode"}, {"smokeAmt", "dailySmokeAmt"},
            {"startSmokeAge", "startSmokeAge"}, {"stopSmokeDate", "stopSmokeAge"}, {"drinkFreq", "drinkFreqCode"}, {"drinkAmt", "dailyDrinkAmt"},
            {"alcoholType", "alcoholType"}, {"startDrinkAge", "startDrinkAge"}, {"stopDrinkFlag", "stopDrinkMark"}, {"stopDrinkDate", "stopDrinkAge"},
            {"exerciseFreqCode", "exerciseFreqCode"}, {"exerciseDurationMins", "exerciseDurationMins"}, {"exerciseMonths", "exerciseMonths"},
            {"exerciseWay", "exerciseWay"}};
    /** Past-history kinds: the bean's fields, the first being the record's key. */
    static final Map<String, String[]> HISTORY = Map.of(
            "H0", new String[]{"code", "date"}, "H1", new String[]{"code", "date"}, "H3", new String[]{"code", "traumaName", "date"},
            "H4", new String[]{"code", "date", "wholeBlood", "bloodTransfCause"}, "H5", new String[]{"patientRelCode", "familyDiseases", "otherDiseaseName"},
            "H6", new String[]{"code", "date"});

    static void register(Map<String, Api> m) {
        m.put("A008", (b, s, r) -> {
            String mobile = str(b, "mobileNo"), cert = str(b, "certNo").toUpperCase(), name = str(b, "patientName").trim();
            if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号码不正确");
            if (!cert.matches("\\d{17}[\\dX]|\\d{15}")) throw new ApiError("身份证不正确");
            if (name.isEmpty()) throw new ApiError("姓名不能为空");
            if (area(s, str(b, "areaId")) == null) throw new ApiError("地区不存在");
            synchronized (s) {
                if (s.find("patients", "mobileNo", mobile) != null) throw new ApiError("该手机号已注册");
                if (s.find("patients", "identityNo", cert) != null) throw new ApiError("该身份证号已登记");
                JsonObject p = new JsonObject();
                p.addProperty("patientId", s.newId("P"));
                p.addProperty("hospitalId", str(b, "hospitalId"));
                p.addProperty("patientName", name);
                p.addProperty("namePinyin", name); // the app sorts and compares patients by it
                p.addProperty("identityNo", cert);
                p.addProperty("isSigned", "0");
                p.addProperty("deviceFlag", "0");
                p.addProperty("bloodGrade", "0");
                p.addProperty("sex", sex(b));
                p.addProperty("birthday", birthday(str(b, "birthday")).format(DateTimeFormatter.BASIC_ISO_DATE));
                p.addProperty("diseaseType", flags(str(b, "diseaseType")));
                for (String k : new String[]{"loginId", "mobileNo", "height", "weight", "areaId", "password", "isMedicalPension", "personCategory",
                        "contactRelationship", "contactName", "contactNumber"})
                    if (!str(b, k).isEmpty()) p.addProperty(k, str(b, k));
                number(p, "height", 30, 250, "身高");
                number(p, "weight", 2, 300, "体重");
                p.addProperty("regionName", str(area(s, str(b, "areaId")), "regionName"));
                s.add("patients", p);
                return pick(p, "patientId");
            }
        });
        m.put("C124", (b, s, r) -> {
            String code = str(b, "longCode");
            if (area(s, code) == null) throw new ApiError("地区不存在");
            JsonArray a = new JsonArray();
            for (JsonObject o : s.filter("areas", o -> code.equals(str(o, "parent")))) a.add(pick(o, "longCode", "regionName"));
            return a;
        });
        m.put("A095", (b, s, r) -> {
            JsonObject p = patient(s, str(b, "patientId"));
            List<JsonObject> bp = DataApi.rows(s, "bp", "dt", str(p, "patientId"), DataApi.BP);
            int grade = bp.isEmpty() ? -1 : grade(Api.num(bp.get(0), "shr", 0), Api.num(bp.get(0), "dia", 0));
            int diseases = str(p, "diseaseType").replace("0", "").length();
            int risk = grade <= 0 ? grade : Math.min(4, grade + Math.min(diseases, 2));
            JsonObject o = new JsonObject();
            o.addProperty("bpLevel", grade < 0 ? "-1" : new String[]{"正常", "1级高血压", "2级高血压", "3级高血压"}[grade]);
            o.addProperty("riskStratification", risk < 0 ? "-1" : new String[]{"无", "低危", "中危", "高危", "很高危"}[risk]);
            o.addProperty("managementLevel", risk < 0 ? "-1" : new String[]{"常规管理", "一级管理", "二级管理", "三级管理", "三级管理"}[risk]);
            for (String k : new String[]{"isMedicalPension", "personCategory", "disabilityType"})
                o.addProperty(k, str(p, k).isEmpty() ? "-1" : str(p, k));
            return o;
        });
        m.put("C014", (b, s, r) -> {
            JsonObject p = patient(s, str(b, "userNo"));
            JsonObject o = pick(p, "patientId", "headPhoto", "sex", "birthday", "height", "weight", "mobileNo", "areaId", "regionName", "diseaseType");
            o.addProperty("realName", str(p, "patientName"));
            return o;
        });
        m.put("C017", (b, s, r) -> {
            JsonObject p = patient(s, str(b, "userNo")), n = p.deepCopy();
            if (b.has("realName")) {
                if (str(b, "realName").trim().isEmpty()) throw new ApiError("姓名不能为空");
                n.addProperty("patientName", str(b, "realName").trim());
            }
            if (b.has("sex")) n.addProperty("sex", sex(b));
            if (b.has("birthday")) n.addProperty("birthday", birthday(str(b, "birthday")).format(DateTimeFormatter.BASIC_ISO_DATE));
            for (String k : new String[]{"height", "weight"}) if (b.has(k)) n.addProperty(k, str(b, k));
            number(n, "height", 30, 250, "身高");
            number(n, "weight", 2, 300, "体重");
            String areaId = b.has("regionCode") ? str(b, "regionCode") : str(b, "areaId");
            if (!areaId.isEmpty() && !areaId.equals(str(p, "areaId"))) {
                JsonObject a = area(s, areaId);
                if (a == null) throw new ApiError("地区不存在");
                n.addProperty("areaId", areaId);
                n.addProperty("regionName", str(a, "regionName"));
            }
            if (b.has("diseaseType")) n.addProperty("diseaseType", flags(str(b, "diseaseType")));
            update(s, p, n);
            return new JsonObject();
        });
        m.put("C015", (b, s, r) -> {
            JsonObject p = patient(s, str(b, "userNo"));
            if (!str(b, "headPhoto").startsWith("http")) throw new ApiError("头像地址无效");
            synchronized (s) {
                p.addProperty("headPhoto", str(b, "headPhoto"));
            }
            return new JsonObject();
        });
        m.put("C001", (b, s, r) -> {
            String mobile = str(b, "mobileNo");
            if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号码不正确");
            if (s.find("patients", "mobileNo", mobile) != null) throw new ApiError("该手机号已被使用");
            return LoginApi.sendCode(b, s);
        });
        m.put("C002", LoginApi.VERIFY);
        m.put("C016", (b, s, r) -> {
            JsonObject p = patient(s, str(b, "userNo"));
            String mobile = str(b, "mobileNo");
            if (s.values().remove("verified:" + mobile) == null) throw new ApiError("请先验证手机号");
            synchronized (s) {
                if (s.find("patients", "mobileNo", mobile) != null) throw new ApiError("该手机号已被使用");
                p.addProperty("mobileNo", mobile);
            }
            return new JsonObject();
        });
        m.put("A021", (b, s, r) -> {
            JsonObject p = patient(s, str(b, "userNo"));
            JsonObject o = pick(p, "patientId", "patientName", "sex", "birthday", "height", "weight", "waistline", "hip", "mobileNo", "headPhoto",
                    "isMedicalPension", "personCategory", "disabilityType");
            o.addProperty("age", str(p, "age").isEmpty() ? String.valueOf(age(p)) : str(p, "age"));
            for (String[] k : RECORD_LIFE) if (p.has(k[1])) o.addProperty(k[0], str(p, k[1]));
            return o;
        });
        m.put("A035", (b, s, r) -> {
            JsonObject p = patient(s, str(b, "userNo")), n = p.deepCopy();
            if (b.has("sex")) n.addProperty("sex", sex(b));
            if (b.has("age") && !str(b, "age").equals(String.valueOf(age(p)))) n.addProperty("age", str(b, "age"));
            for (String k : new String[]{"height", "weight", "waistline", "hip", "isMedicalPension", "personCategory", "disabilityType"})
                if (b.has(k)) n.addProperty(k, str(b, k));
            number(n, "age", 0, 150, "年龄");
            number(n, "height", 30, 250, "身高");
            number(n, "weight", 2, 300, "体重");
            number(n, "waistline", 30, 200, "腰围");
            number(n, "hip", 30, 200, "臀围");
            code(n, "isMedicalPension", "0|1|2|3", "医养结合类型");
            code(n, "personCategory", "0[1-9]|1\\d|20|99", "人员类别");
            code(n, "disabilityType", "[0-6]", "残疾类型");
            update(s, p, n);
            return new JsonObject();
        });
        m.put("C033", (b, s, r) -> pick(patient(s, str(b, "userNo")), LIFE));
        m.put("C034", (b, s, r) -> {
            JsonObject p = patient(s, str(b, "userNo")), n = p.deepCopy();
            for (String k : LIFE) if (b.has(k)) n.addProperty(k, str(b, k));
            for (String k : new String[]{"dailySmokeAmt", "startSmokeAge", "stopSmokeAge", "dailyDrinkAmt", "startDrinkAge", "stopDrinkAge",
                    "exerciseDurationMins", "exerciseMonths"})
                number(n, k, 0, 999, "数值");
            code(n, "smokeStatusCode", "0|1", "吸烟状态");
            code(n, "stopDrinkMark", "0|1", "戒酒状态");
            code(n, "alcoholType", "1|11|12|2|3|4|9", "饮酒种类");
            code(n, "drinkFreqCode", "1|2|21|22|3|31|32|33|4", "饮酒频率");
            code(n, "exerciseFreqCode", "1|2|21|22|23|3|31|32|4", "锻炼频率");
            code(n, "eatingHabitCode", "[1-6](,[1-6])*", "饮食习惯");
            update(s, p, n);
            return new JsonObject();
        });
        for (Map.Entry<String, String[]> e : HISTORY.entrySet()) history(m, e.getKey(), e.getValue());
        m.put("A037", (b, s, r) -> {
            patient(s, str(b, "patientId"));
            int t = Api.num(b, "timeType", 0);
            String from = t >= 3 || t < 0 ? "" : LocalDate.now().minusDays(new int[]{7, 30, 90}[t] - 1).toString();
            List<JsonObject> l = s.filter("reports", o -> str(b, "patientId").equals(str(o, "patientId")) && DataApi.when(s, o, "create_time").compareTo(from) >= 0);
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "create_time")).reversed());
            JsonArray a = new JsonArray();
            for (JsonObject o : l) a.add(pick(o, "id", "create_time", "type", "type_name", "report_hospital_bid", "report_hospital_name", "report_doctor_bid", "report_doctor_name"));
            return a;
        });
        m.put("A152", (b, s, r) -> {
            String org = str(b, "orgId"), type = str(b, "type");
            if (!type.equals("1") && !type.equals("2")) throw new ApiError("转诊类型无效");
            JsonArray a = new JsonArray();
            for (JsonObject o : s.filter("referrals", o -> org.equals(str(o, "1".equals(type) ? "fromOrgId" : "toOrgId")))) {
                DataApi.when(s, o, "applyTime");
                a.add(o.deepCopy());
            }
            JsonObject o = new JsonObject();
            o.add("referralItem", a);
            return o;
        });
        m.put("A153", (b, s, r) -> referral(s, str(b, "id")).deepCopy());
        m.put("A154", (b, s, r) -> {
            JsonObject o = referral(s, str(b, "id"));
            String code = str(b, "rstCode");
            if (!code.equals("12") && !code.equals("13")) throw new ApiError("审核结果无效");
            synchronized (s) {
                if (!str(o, "result").isEmpty()) throw new ApiError("该转诊已审核");
                o.addProperty("result", code);
                o.addProperty("operaterId", str(b, "operaterId"));
                o.addProperty("reviewTime", LocalDate.now().toString());
            }
            return new JsonObject();
        });
    }

    /** One past-history kind: fid+"L" lists the patient's records, fid+"S" adds (operFlag 1) or edits (2), fid+"D" deletes. */
    static void history(Map<String, Api> m, String fid, String[] fields) {
        String key = fields[0];
        m.put(fid + "L", (b, s, r) -> {
            patient(s, str(b, "userNo"));
            JsonArray a = new JsonArray();
            for (JsonObject o : records(s, fid, str(b, "userNo"), null)) a.add(pick(o, fields));
            return a;
        });
        m.put(fid + "S", (b, s, r) -> {
            String user = str(b, "userNo");
            patient(s, user);
            for (String f : fields) if (!"wholeBlood".equals(f) && !"otherDiseaseName".equals(f) && !f.equals("H3".equals(fid) ? "code" : "")
                    && str(b, f).trim().isEmpty()) throw new ApiError("记录内容不完整");
            if ("H5".equals(fid) && !str(b, "familyDiseases").matches("[01]+")) throw new ApiError("家族疾病无效");
            synchronized (s) {
                JsonObject o;
                if ("1".equals(str(b, "operFlag"))) {
                    if ("H3".equals(fid)) b.addProperty("code", s.newId("T"));
                    else if (!records(s, fid, user, str(b, key)).isEmpty()) throw new ApiError("该记录已存在");
                    o = new JsonObject();
                    o.addProperty("hid", s.newId("HR"));
                    o.addProperty("kind", fid);
                    o.addProperty("userNo", user);
                    s.add("history", o);
                } else {
                    List<JsonObject> l = records(s, fid, user, str(b, key));
                    if (l.isEmpty()) throw new ApiError("记录不存在");
                    o = l.get(0);
                }
                for (String f : fields) o.addProperty(f, str(b, f));
                o.addProperty("regAuthor", str(b, "regAuthor"));
            }
            return new JsonObject();
        });
        m.put(fid + "D", (b, s, r) -> {
            synchronized (s) {
                List<JsonObject> l = records(s, fid, str(b, "userNo"), str(b, key));
                if (l.isEmpty()) throw new ApiError("记录不存在");
                s.remove("history", "hid", str(l.get(0), "hid"));
            }
            return new JsonObject();
        });
    }

    /** The patient's records of one kind (with the key value, when given). */
    static List<JsonObject> records(Store s, String kind, String user, String keyValue) {
        String key = HISTORY.get(kind)[0];
        return s.filter("history", o -> kind.equals(str(o, "kind")) && user.equals(str(o, "userNo")) && (keyValue == null || keyValue.equals(str(o, key))));
    }

    static JsonObject patient(Store s, String id) throws ApiError {
        JsonObject p = s.find("patients", "patientId", id);
        if (p == null) throw new ApiError("患者不存在");
        return p;
    }

    static JsonObject referral(Store s, String id) throws ApiError {
        JsonObject o = s.find("referrals", "id", id);
        if (o == null) throw new ApiError("转诊记录不存在");
        DataApi.when(s, o, "applyTime");
        return o;
    }

    static JsonObject area(Store s, String code) {
        return code == null || code.isEmpty() ? null : s.find("areas", "longCode", code);
    }

    /** Writes the checked copy back into the stored patient. */
    static void update(Store s, JsonObject p, JsonObject n) {
        synchronized (s) {
            for (Map.Entry<String, JsonElement> e : n.entrySet()) p.add(e.getKey(), e.getValue());
        }
    }

    static String sex(JsonObject b) throws ApiError {
        String sex = str(b, "sex");
        if (!sex.equals("1") && !sex.equals("2")) throw new ApiError("性别无效");
        return sex;
    }

    static LocalDate birthday(String v) throws ApiError {
        try {
            LocalDate d = LocalDate.parse(v, DateTimeFormatter.BASIC_ISO_DATE);
            if (d.isAfter(LocalDate.now()) || d.isBefore(LocalDate.now().minusYears(150))) throw new ApiError("出生日期不在有效范围");
            return d;
        } catch (DateTimeParseException e) {
            throw new ApiError("出生日期无效");
        }
    }

    static String flags(String v) throws ApiError {
        if (!v.matches("[01]{16}")) throw new ApiError("慢病类型无效");
        return v;
    }

    static int age(JsonObject p) {
        try {
            return Period.between(LocalDate.parse(str(p, "birthday"), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** An optional number field within [min, max]. */
    static void number(JsonObject o, String k, double min, double max, String name) throws ApiError {
        String v = str(o, k).trim();
        if (v.isEmpty()) return;
        try {
            double d = Double.parseDouble(v);
            if (d >= min && d <= max) return;
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new ApiError(name + "不合法");
    }

    static void code(JsonObject o, String k, String regex, String name) throws ApiError {
        if (!str(o, k).isEmpty() && !str(o, k).matches(regex)) throw new ApiError(name + "无效");
    }

    /** 0 normal, 1..3 hypertension grade, by the higher of the two readings. */
    static int grade(int shr, int dia) {
        if (shr >= 180 || dia >= 110) return 3;
        if (shr >= 160 || dia >= 100) return 2;
        if (shr >= 140 || dia >= 90) return 1;
        return 0;
    }
}
