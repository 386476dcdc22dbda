package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.page;
import static stubserver.Api.pick;
import static stubserver.Api.str;

/**
 * Follow-up visits, kept in the collection "flups". flowType/type "0" is a blood-pressure follow-up
 * (patients with diseaseType flag 0, 高血压), "1" a blood-sugar one (flag 3, 糖尿病). A patient is due
 * when he has no record of that type or its latest record's nextFlupDate has come.
 */
final class FlowApi {
    static final String[] USER = {"hospitalId", "patientId", "patientName", "namePinyin", "birthday", "mobileNo", "sex", "bloodGrade",
            "headPhoto", "diseaseType", "deviceFlag", "isSigned", "signedNo", "identityNo"};
    static final String[] RECORD = {"flupId", "flupClassify", "flupDate", "flupType", "type", "behavior", "shr", "dia", "gluTime", "glyx",
            "doctorName", "patientName"};
    static final String[] DETAIL = {"hospitalId", "doctorId", "patientId", "height", "weight", "bmi", "shr", "dia", "glyx", "behavior", "type",
            "eatHabit", "drink", "smoke", "sport", "targetSmoke", "targetDrink", "patientName", "targetSport", "targetSportTime", "arteriopalmus",
            "symptom", "adjust", "medlist", "labCheck", "compliance", "others", "flupClassify", "flupWay", "nextFlupDate", "sportTime",
            "isEffect", "effect", "doctorName", "gluTime"};
    static final String[] FORM = {"patientId", "doctorId", "hospitalId", "type", "flupWay", "flupClassify", "height", "weight", "bmi", "shr",
            "dia", "arteriopalmus", "gluTime", "glyx", "symptom", "medlist", "compliance", "behavior", "labCheck", "others", "nextFlupDate",
            "diseaseType", "other", "effect", "isEffect", "smoke", "drink", "eatHabit", "adjust", "sport", "targetSmoke", "targetDrink",
            "targetSport", "sportTime", "targetSportTime"};

    static void register(Map<String, Api> m) {
        m.put("A030", (b, s, r) -> {
            String t = str(b, "flowType");
            int[] n = new int[5];
            for (JsonObject p : patients(s, str(b, "hospitalId"), t))
                if (due(s, p, t)) {
                    n[0]++;
                    int g = Api.num(p, "bloodGrade", 0);
                    if (g >= 1 && g <= 4) n[g]++;
                }
            JsonObject o = new JsonObject();
            String[] names = {"totalNum", "lowRiskNum", "middleRiskNum", "highRiskNum", "higherRiskNum"};
            for (int i = 0; i < names.length; i++) o.addProperty(names[i], String.valueOf(n[i]));
            return o;
        });
        m.put("A031", (b, s, r) -> {
            String t = str(b, "flowType");
            boolean dueOnly = !"0".equals(str(b, "type"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : patients(s, str(b, "hospitalId"), t))
                if (!dueOnly || due(s, p, t)) {
                    JsonObject u = pick(p, USER);
                    if (!u.has("namePinyin")) u.addProperty("namePinyin", "");// the app sorts by it
                    l.add(u);
                }
            return page(l, b);
        });
        m.put("A032", (b, s, r) -> {
            JsonObject p = PatientApi.patient(s, str(b, "patientId"));
            String type = str(b, "type");
            if (!type.equals("0") && !type.equals("1")) throw new ApiError("请选择慢病类型");
            if (!str(b, "flupWay").matches("[1-4]")) throw new ApiError("请选择随访方式");
            if (!str(b, "flupClassify").matches("[1-4]")) throw new ApiError("请选择随访分类");
            int shr = Api.num(b, "shr", 0), dia = Api.num(b, "dia", 0);
            if (shr <= 0 || dia <= 0) throw new ApiError("请填写血压");
            if (shr <= dia) throw new ApiError("收缩压应大于舒张压");
            if (type.equals("1") && str(b, "glyx").isEmpty()) throw new ApiError("请填写血糖");
            try {
                LocalDate.parse(str(b, "nextFlupDate"));
            } catch (DateTimeParseException e) {
                throw new ApiError("下次随访日期有误");
            }
            JsonObject rec = pick(b, FORM);
            rec.addProperty("flupId", s.newId("FL"));
            rec.addProperty("flupDate", LocalDate.now().toString());
            rec.addProperty("flupType", str(b, "flupWay"));
            rec.addProperty("patientName", str(p, "patientName"));
            JsonObject d = s.find("doctors", "doctorId", str(b, "doctorId"));
            rec.addProperty("doctorName", d == null ? "" : str(d, "doctorName"));
            if (!rec.has("medlist") || !rec.get("medlist").isJsonArray()) rec.add("medlist", new JsonArray());
            s.add("flups", rec);
            return pick(rec, "flupId");
        });
        m.put("A033", (b, s, r) -> {
            String pid = str(b, "patientId"), doc = str(b, "doctorId"), h = str(b, "hospitalId"), t = str(b, "type");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : newestFirst(s.filter("flups", o -> (pid.isEmpty() || pid.equals(str(o, "patientId")))
                    && (doc.isEmpty() || doc.equals(str(o, "doctorId"))) && (h.isEmpty() || h.equals(str(o, "hospitalId")))
                    && (t.isEmpty() || t.equals(str(o, "type"))))))
                l.add(pick(f, RECORD));
            return page(l, b);
        });
        m.put("A034", (b, s, r) -> {
            JsonObject f = s.find("flups", "flupId", str(b, "flupId"));
            if (f == null) throw new ApiError("随访记录不存在");
            return pick(f, DETAIL);
        });
        m.put("A096", (b, s, r) -> {
            JsonObject p = PatientApi.patient(s, str(b, "patientId"));
            String flags = str(p, "diseaseType");
            String[] aims = {"高血压：监测血压，评估靶器官损害和心血管风险，调整降压治疗。", "心脏病：了解症状变化，评估心功能，坚持规范用药。",
                    "脑卒中：评估肢体功能恢复，控制危险因素，预防复发。", "糖尿病：监测血糖，筛查并发症，调整降糖治疗。"};
            StringBuilder purpose = new StringBuilder();
            for (int i = 0; i < aims.length && i < flags.length(); i++)
                if (flags.charAt(i) == '1') purpose.append(purpose.length() > 0 ? "\n" : "").append(aims[i]);
            String attention = "";
            for (JsonObject f : newestFirst(s.filter("flups", o -> str(p, "patientId").equals(str(o, "patientId")))))
                if (!str(f, "others").isEmpty()) {
                    attention = str(f, "others");
                    break;
                }
            JsonObject o = new JsonObject();
            o.addProperty("flupPurpose", purpose.length() == 0 ? "暂无慢病随访目的" : purpose.toString());
            o.addProperty("flupAttention", attention.isEmpty() ? "暂无" : attention);
            return o;
        });
    }

    /** The hospital's patients with the chronic disease of the follow-up type. */
    static List<JsonObject> patients(Store s, String hospitalId, String flowType) {
        int flag = "1".equals(flowType) ? 3 : 0;
        return s.filter("patients", p -> (hospitalId.isEmpty() || hospitalId.equals(str(p, "hospitalId")))
                && str(p, "diseaseType").length() > flag && str(p, "diseaseType").charAt(flag) == '1');
    }

    static boolean due(Store s, JsonObject p, String type) {
        List<JsonObject> l = newestFirst(s.filter("flups", o -> str(p, "patientId").equals(str(o, "patientId")) && type.equals(str(o, "type"))));
        return l.isEmpty() || str(l.get(0), "nextFlupDate").compareTo(LocalDate.now().toString()) <= 0;
    }

    /** Latest flupDate first; records of one day newest (last saved) first. */
    static List<JsonObject> newestFirst(List<JsonObject> l) {
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject o) -> str(o, "flupDate")).reversed());
        return l;
    }
}
