package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.Api.pick;
import static stubserver.Api.str;

/**
 * Readings entered by hand or uploaded from the devices. They go into the collections
 * DataApi reads back (C072 "bp", C045 "bio", A141 "qlabs", C042 "ecg"); files are kept for GET.
 * An upload of a reading the server already holds (same patient, time and kind) is answered like
 * the first one; a reading for an unknown patient gets 7777, on which the app drops its copy.
 */
final class MeasureApi {
    static final String[] BIO_NAMES = {"血糖", "尿糖", "尿酸", "胆固醇"};
    static final String[] BIO_UNITS = {"mmol/L", "mmol/L", "μmol/L", "mmol/L"};

    static void register(Map<String, Api> m) {
        // by hand: userNo, dt, shr, dia, hr, doctorId
        m.put("C077", (b, s, r) -> bp(s, b, str(b, "hr"), "", ""));
        // BG…/J… cuff: userNo, dev, deviceType, shr, dia, hr, dt, lon, lat, doctorId
        m.put("C073", (b, s, r) -> bp(s, b, str(b, "hr"), str(b, "dev"), str(b, "deviceType")));
        // HM113B/HM116B record: the NewBpBean fields as headers, doctorId, and the record file
        m.put("C078", (b, s, r) -> {
            if (r.file == null) throw new ApiError("未收到文件");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"userNo", "shr", "dia", "deviceId", "deviceType", "doctorId", "xlbqFlag", "h24Flag", "temperature", "humidity"})
                o.addProperty(k, str(b, k));
            o.addProperty("dt", str(b, "mesureTime"));
            JsonObject res = bp(s, o, str(b, "heartRate"), "", str(b, "deviceType"));
            JsonObject row = s.find("bp", "bpId", str(res, "bpId"));
            if (!row.has("file")) {
                String path = "/bp/" + str(res, "bpId") + ".dat";
                s.files().put(path, r.file);
                synchronized (s) {
                    row.addProperty("file", path);
                }
            }
            return res;
        });
        // by hand or from the meter: userNo, checkType 29–32, remarks, val, takeTime, deviceId, doctorId
        m.put("C076", (b, s, r) -> {
            patient(s, b);
            int type = Api.num(b, "checkType", 0) - 29;
            if (type < 0 || type > 3) throw new ApiError("检测类型不正确");
            String val = str(b, "val").trim();
            double v;
            try {
                v = Double.parseDouble(val);
            } catch (NumberFormatException e) {
                throw new ApiError("格式不正确");
            }
            if (v < 0) throw new ApiError("格式不正确");
            String takeTime = time(b, "takeTime");
            JsonObject old = first(s, "bio", b, "takeTime", takeTime, "checkType");
            if (old != null) return pick(old, "checkid");
            JsonObject o = new JsonObject();
            o.addProperty("checkid", s.newId("G"));
            for (String k : new String[]{"userNo", "checkType", "remarks", "takeTime", "deviceId", "doctorId"}) o.addProperty(k, str(b, k));
            o.addProperty("checkTypeName", BIO_NAMES[type]);
            o.addProperty("val", val + BIO_UNITS[type]);
            s.add("bio", o);
            return pick(o, "checkid");
        });
        // coagulation, by hand or from the meter: the Qlabs fields
        m.put("A140", (b, s, r) -> {
            patient(s, b);
            String[] values = {"pt", "aptt", "tt", "fib"};
            for (String k : values)
                try {
                    Double.parseDouble(str(b, k));
                } catch (NumberFormatException e) {
                    throw new ApiError(k.toUpperCase() + "格式不正确");
                }
            String takeTime = time(b, "takeTime");
            JsonObject old = first(s, "qlabs", b, "takeTime", takeTime, null);
            if (old != null) return pick(old, "checkid");
            JsonObject o = new JsonObject();
            String id = s.newId("Q");
            o.addProperty("checkid", id);
            o.addProperty("rid", id);
            for (String k : new String[]{"userNo", "pt", "aptt", "tt", "fib", "deviceId", "operator", "takeTime", "hospitalId", "doctorId", "operatingOfficeId"})
                o.addProperty(k, str(b, k));
            o.addProperty("deviceType", str(b, "deviceType").isEmpty() ? "qlabs" : str(b, "deviceType"));
            s.add("qlabs", o);
            return pick(o, "checkid");
        });
        // single-lead ECG fragment from the recorder, with its file: userNo, deviceNo, deviceType,
        // dataType, sampleRate, longTime (s), takeTime (start), times (saved), startTime, lon, lat, analysisFlag, fileId
        m.put("C074", (b, s, r) -> {
            patient(s, b);
            if (r.file == null || r.file.length == 0) throw new ApiError("未收到文件");
            String takeTime = time(b, "takeTime");
            JsonObject old = first(s, "ecg", b, "takeTime", takeTime, null);
            if (old != null) return pick(old, "rid");
            JsonObject o = new JsonObject();
            String rid = s.newId("E");
            o.addProperty("rid", rid);
            for (String k : new String[]{"userNo", "deviceNo", "deviceType", "fileId", "takeTime"}) o.addProperty(k, str(b, k));
            o.addProperty("leads", "1");
            o.addProperty("checkType", "1");
            o.addProperty("times", Api.num(b, "longTime", r.file.length * 4 / 5 / 128) + "秒");
            String name = "ecg_" + rid + ".dat", path = "/ecg/" + str(b, "userNo") + "/" + name;
            s.files().put(path, r.file);
            o.addProperty("fileName", name);
            o.addProperty("filePath", path);
            o.addProperty("analysisName", "未分析");
            s.add("ecg", o);
            return pick(o, "rid");
        });
    }

    /** Stores a blood pressure (o holds userNo, dt, shr, dia and the rest) unless it is there already. */
    static JsonObject bp(Store s, JsonObject o, String hr, String dev, String deviceType) throws ApiError {
        patient(s, o);
        int shr = Api.num(o, "shr", 0), dia = Api.num(o, "dia", 0);
        if (shr <= 0) throw new ApiError("收缩压格式不正确");
        if (dia <= 0) throw new ApiError("舒张压格式不正确");
        if (shr <= dia) throw new ApiError("收缩压不大于舒张压");
        if (!hr.trim().isEmpty() && !hr.trim().matches("\\d+")) throw new ApiError("脉率格式不正确");
        String dt = time(o, "dt");
        JsonObject old = first(s, "bp", o, "dt", dt, null);
        if (old != null) return pick(old, "bpId");
        JsonObject row = new JsonObject();
        row.addProperty("bpId", s.newId("B"));
        for (String k : new String[]{"userNo", "shr", "dia", "dt", "deviceId", "doctorId", "lon", "lat", "xlbqFlag", "h24Flag", "temperature", "humidity"})
            if (!str(o, k).isEmpty()) row.addProperty(k, str(o, k));
        row.addProperty("hr", hr);
        row.addProperty("dev", dev);
        row.addProperty("deviceType", deviceType);
        s.add("bp", row);
        return pick(row, "bpId");
    }

    static void patient(Store s, JsonObject b) throws ApiError {
        if (s.find("patients", "patientId", str(b, "userNo")) == null) throw new ApiError("7777", "患者不存在");
    }

    /** A "yyyy-MM-dd HH:mm:ss" time the reading must carry. */
    static String time(JsonObject b, String key) throws ApiError {
        String t = str(b, key);
        if (!t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) throw new ApiError("测量时间不正确");
        return t;
    }

    /** The patient's reading in coll at that time (and of the same kind field, if given), or null. */
    static JsonObject first(Store s, String coll, JsonObject b, String timeKey, String time, String kind) {
        String user = str(b, "userNo");
        for (JsonObject o : s.filter(coll, o -> user.equals(str(o, "userNo")) && time.equals(str(o, timeKey))))
            if (kind == null || str(b, kind).equals(str(o, kind))) return o;
        return null;
    }
}
