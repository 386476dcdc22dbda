package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.num;
import static stubserver.Api.page;
import static stubserver.Api.pick;
import static stubserver.Api.str;

/**
 * A patient's readings: blood pressure ("bp", id bpId), lab values ("bio", checkType 29–32 for the
 * app's C045 types 1–4, id checkid), coagulation ("qlabs", id checkid), ECG records ("ecg", id rid,
 * with their analysis) and 24-hour ECG timelines ("ecg24"). Report files are written to the
 * store's files when a reply names them, so GET serves them.
 */
final class DataApi {
    static final String[] BP = {"bpId", "userNo", "shr", "dia", "hr", "dt", "dev", "deviceId", "deviceType"};
    static final String[] BIO = {"checkid", "userNo", "checkType", "checkTypeName", "val", "status", "remarks", "takeTime", "deviceId"};
    static final String[] QLABS = {"checkid", "rid", "userNo", "pt", "aptt", "tt", "fib", "deviceId", "deviceType", "operator", "takeTime",
            "hospitalId", "doctorId"};
    static final String[] ECG = {"rid", "userNo", "deviceNo", "deviceType", "fileId", "fileName", "filePath", "takeTime", "checkType",
            "leads", "times", "report", "analysisName", "checkSummaryBid"};

    static void register(Map<String, Api> m) {
        m.put("C072", (b, s, r) -> page(rows(s, "bp", "dt", str(b, "userNo"), BP), b));
        m.put("A145", (b, s, r) -> {
            if (s.remove("bp", "bpId", str(b, "id")) == 0) throw new ApiError("该血压数据不存在");
            return new JsonObject();
        });
        m.put("C045", (b, s, r) -> {
            String type = String.valueOf(28 + num(b, "type", 1));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : rows(s, "bio", "takeTime", str(b, "userNo"), BIO))
                if (type.equals(str(o, "checkType"))) l.add(o);
            if (str(b, "week").isEmpty()) return page(l, b);
            // week 0, 1, 2: the last 7, 30 or 90 days, today included.
            int days = new int[]{7, 30, 90}[Math.max(0, Math.min(2, num(b, "week", 0)))];
            String from = LocalDate.now().minusDays(days - 1).toString();
            l.removeIf(o -> str(o, "takeTime").compareTo(from) < 0);
            JsonArray a = new JsonArray();
            l.forEach(a::add);
            return a;
        });
        m.put("A141", (b, s, r) -> page(rows(s, "qlabs", "takeTime", str(b, "userNo"), QLABS), b));
        m.put("A143", (b, s, r) -> {
            String id = str(b, "id");
            if (s.remove("bio", "checkid", id) + s.remove("qlabs", "checkid", id) == 0) throw new ApiError("该数据不存在");
            return new JsonObject();
        });
        m.put("C042", (b, s, r) -> page(rows(s, "ecg", "takeTime", str(b, "userNo"), ECG), b));
        m.put("C110", (b, s, r) -> {
            String member = str(b, "memberId");
            List<JsonObject> l = s.filter("ecg24", o -> member.equals(str(o, "memberId")));
            l.replaceAll(o -> { when(s, o, "takeTime"); return pick(o, "ecgType", "takeLength", "takeTime", "fileId", "result"); });
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "takeTime")).reversed());
            int size = Math.max(1, num(b, "pageSize", 50));
            JsonObject q = new JsonObject();
            q.addProperty("pb", (Math.max(1, num(b, "pageNum", 1)) - 1) * size);
            q.addProperty("ps", size);
            return page(l, q);
        });
        m.put("C043", (b, s, r) -> {
            JsonObject e = s.find("ecg", "rid", str(b, "rid"));
            if (e == null || !str(e, "userNo").equals(str(b, "userNo"))) throw new ApiError("心电记录不存在");
            when(s, e, "analysisTime");
            JsonObject d = pick(e, "fileId", "checkType", "doctorId", "doctorName", "doctorReport", "autoResult", "doctorAdvice", "times");
            d.addProperty("takeTime", str(e, "analysisTime"));
            d.addProperty("acquisitionTime", when(s, e, "takeTime"));
            d.addProperty("url", report(s, e, r));
            return d;
        });
        m.put("C245", (b, s, r) -> {
            JsonObject e = s.find("ecg", "checkSummaryBid", str(b, "checkSummaryBid"));
            if (e == null) throw new ApiError("心电记录不存在");
            when(s, e, "analysisTime");
            JsonObject d = pick(e, "fileId", "fileName", "analysisTime");
            d.addProperty("collectTime", when(s, e, "takeTime"));
            d.addProperty("length", str(e, "times"));
            d.addProperty("analysisResult", result(e));
            d.addProperty("filePath", report(s, e, r));
            return d;
        });
    }

    /** The patient's rows of coll, newest first by the time field, with just the given fields. */
    static List<JsonObject> rows(Store s, String coll, String time, String userNo, String[] fields) {
        List<JsonObject> l = s.filter(coll, o -> userNo.equals(str(o, "userNo")));
        l.replaceAll(o -> { when(s, o, time); return pick(o, fields); });
        l.sort(Comparator.comparing((JsonObject o) -> str(o, time)).reversed());
        return l;
    }

    /**
     * A time field as "yyyy-MM-dd HH:mm:ss". The seed may write it relative to today, "@-2 07:30:00"
     * being two days ago at 07:30; such a value is made absolute the first time it is read.
     */
    static String when(Store s, JsonObject o, String key) {
        String v = str(o, key);
        if (v.startsWith("@")) {
            int sp = v.indexOf(' ');
            v = LocalDate.now().plusDays(Integer.parseInt(v.substring(1, sp))) + v.substring(sp);
            synchronized (s) {
                o.addProperty(key, v);
            }
        }
        return v;
    }

    static String result(JsonObject e) {
        return str(e, "doctorReport").isEmpty() ? str(e, "autoResult") : str(e, "doctorReport");
    }

    /** The URL of the record's report file (stored for GET), or "" while it has no analysis. */
    static String report(Store s, JsonObject e, Req r) {
        if (result(e).isEmpty()) return "";
        JsonObject p = s.find("patients", "patientId", str(e, "userNo"));
        String text = "心电分析报告\n患者：" + (p == null ? str(e, "userNo") : str(p, "patientName")) + "\n类型导联：" + str(e, "leads")
                + "\n采集时间：" + when(s, e, "takeTime") + "\n时长：" + str(e, "times") + "\n分析时间：" + when(s, e, "analysisTime")
                + "\n分析医生：" + str(e, "doctorName") + "\n分析结论：" + result(e)
                + (str(e, "doctorAdvice").isEmpty() ? "" : "\n医生建议：" + str(e, "doctorAdvice")) + "\n";
        String path = "/HLWAppServer/report/ecg_" + str(e, "rid") + ".txt";
        s.files().put(path, text.getBytes(StandardCharsets.UTF_8));
        return "http://" + ConsultApi.host(r) + path;
    }
}
