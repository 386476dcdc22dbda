package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import static stubserver.Api.num;
import static stubserver.Api.pick;
import static stubserver.Api.str;

/**
 * Devices: binding hospital equipment to patients (its patientId), the settings of a 24-hour
 * blood-pressure device, a watch's safe island and the places its centre is searched among, and the patients' alarm thresholds.
 */
final class DeviceApi {
    static final String[] SETTINGS = {"startDateTime", "stopDateTime", "interval", "bpAlarm1", "bpAlarm2", "bpAlarm3", "bpAlarmFlag",
            "mediAlarm1", "mediAlarm2", "mediAlarm3", "mediAlarm4", "mediAlarm5", "mediAlarmFlag", "bp24Flag"};
    static final String[] ISLAND = {"safeIslandVerifyRadius", "safeIslandLongitude", "safeIslandLatitude", "address", "settingSafeIslandFlag"};

    static void register(Map<String, Api> m) {
        m.put("A156", (b, s, r) -> {
            JsonObject d = s.find("equipment", "deviceId", str(b, "deviceId"));
            if (d == null) d = s.find("equipment", "devSerial", str(b, "deviceId"));
            bind(s, d, PatientApi.patient(s, str(b, "patientId")), false);
            d.addProperty("bindDoctorId", str(b, "doctorId"));
            d.addProperty("bindDoctorName", str(b, "doctorName"));
            return new JsonObject();
        });
        m.put("C088", (b, s, r) -> {
            bind(s, s.find("equipment", "devSerial", str(b, "deviceSerial")), PatientApi.patient(s, str(b, "userNo")), true);
            return new JsonObject();
        });
        m.put("C087", (b, s, r) -> {
            String u = str(b, "userNo");
            JsonArray a = new JsonArray();
            for (JsonObject d : s.filter("equipment", o -> !u.isEmpty() && u.equals(str(o, "patientId")))) {
                JsonObject o = pick(d, "deviceType", "deviceSim", "deviceIndex");
                o.addProperty("rid", str(d, "deviceId"));
                o.addProperty("deviceNo", deviceNo(d));
                o.addProperty("deviceDesc", str(d, "deviceName"));
                o.addProperty("deviceSerial", str(d, "devSerial"));
                a.add(o);
            }
            return a;
        });
        m.put("C089", (b, s, r) -> {
            JsonObject d = s.find("equipment", "deviceId", str(b, "rid"));
            if (d == null || str(d, "patientId").isEmpty()) throw new ApiError("该设备未绑定");
            d.remove("patientId");
            return new JsonObject();
        });
        m.put("C084", (b, s, r) -> {
            JsonObject o = settings(s, b);
            JsonObject out = new JsonObject();
            for (String k : SETTINGS) out.addProperty(k, o.has(k) ? str(o, k) : k.endsWith("Flag") ? "0" : k.equals("interval") ? "30" : "");
            return out;
        });
        m.put("C085", (b, s, r) -> {
            JsonObject o = settings(s, b);
            int interval = num(b, "interval", -1);
            if (interval < 5 || interval > 240 || interval % 5 != 0) throw new ApiError("测压间隔须为5至240分钟");
            if ("1".equals(str(b, "bp24Flag"))) {
                long start = time("yyyy-MM-dd HH:mm:ss", str(b, "startDateTime")), stop = time("yyyy-MM-dd HH:mm:ss", str(b, "stopDateTime"));
                if (start < 0 || stop < 0) throw new ApiError("测压时间格式不正确");
                if (stop <= start) throw new ApiError("结束时间须晚于开始时间");
            }
            for (String k : new String[]{"bpAlarm1", "bpAlarm2", "bpAlarm3"})
                if (!str(b, k).isEmpty() && time("HH:mm", str(b, k)) < 0) throw new ApiError("提醒时间格式不正确");
            for (String k : SETTINGS) if (b.has(k)) o.addProperty(k, str(b, k));
            return new JsonObject();
        });
        m.put("C007", (b, s, r) -> {
            JsonObject o = island(s, str(b, "deviceNo"));
            JsonObject out = pick(o, ISLAND);
            if (!out.has("settingSafeIslandFlag")) out.addProperty("settingSafeIslandFlag", "0");
            return out;
        });
        m.put("C008", (b, s, r) -> {
            String f = str(b, "settingSafeIslandFlag");
            if (!f.equals("0") && !f.equals("1")) throw new ApiError("安全岛开关取值不正确");
            JsonObject o = island(s, str(b, "deviceNo"));
            if (f.equals("1") && !o.has("safeIslandLatitude")) throw new ApiError("请先设置安全岛");
            o.addProperty("settingSafeIslandFlag", f);
            return new JsonObject();
        });
        m.put("C009", (b, s, r) -> {
            JsonObject o = island(s, str(b, "deviceNo"));
            double lat, lon, radius;
            try {
                lat = Double.parseDouble(str(b, "safeIslandLatitude"));
                lon = Double.parseDouble(str(b, "safeIslandLongitude"));
                radius = Double.parseDouble(str(b, "safeIslandVerifyRadius"));
            } catch (NumberFormatException e) {
                throw new ApiError("安全岛位置不正确");
            }
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180 || radius <= 0) throw new ApiError("安全岛位置不正确");
            if (str(b, "address").isEmpty()) throw new ApiError("安全岛中心不能为空");
            for (String k : new String[]{"safeIslandVerifyRadius", "safeIslandLongitude", "safeIslandLatitude", "address"})
                o.addProperty(k, str(b, k));
            return new JsonObject();
        });
        m.put("C050", (b, s, r) -> threshold(s, "bpThresholds", str(b, "userNo"), "sbpLowerLimit", 90, "sbpUpperLimit", 140, "dbpLowerLimit", 60, "dbpUpperLimit", 90));
        m.put("C051", (b, s, r) -> {
            limits(b, "sbpLowerLimit", "sbpUpperLimit", "收缩压");
            limits(b, "dbpLowerLimit", "dbpUpperLimit", "舒张压");
            return save(s, "bpThresholds", b, "sbpLowerLimit", "sbpUpperLimit", "dbpLowerLimit", "dbpUpperLimit");
        });
        m.put("C052", (b, s, r) -> threshold(s, "hrThresholds", str(b, "userNo"), "lowerLimit", 60, "upperLimit", 100));
        m.put("C053", (b, s, r) -> {
            limits(b, "lowerLimit", "upperLimit", "心率");
            return save(s, "hrThresholds", b, "lowerLimit", "upperLimit");
        });
    }

    /** Gives device d to patient p; a device held by another patient is refused when byScan. */
    static void bind(Store s, JsonObject d, JsonObject p, boolean byScan) throws ApiError {
        if (d == null) throw new ApiError("设备不存在");
        if ("1".equals(str(d, "isPublic"))) throw new ApiError("该设备为公用设备,不能进行分配");
        String held = str(d, "patientId"), id = str(p, "patientId");
        if (held.equals(id)) throw new ApiError("该设备已绑定该患者");
        if (byScan && !held.isEmpty()) throw new ApiError("该设备已被其他患者绑定");
        d.addProperty("patientId", id);
    }

    static String deviceNo(JsonObject d) {
        return d.has("deviceNo") ? str(d, "deviceNo") : str(d, "devSerial");
    }

    static JsonObject device(Store s, String no) throws ApiError {
        for (JsonObject d : s.list("equipment")) if (!no.isEmpty() && no.equals(deviceNo(d))) return d;
        throw new ApiError("设备不存在");
    }

    static JsonObject settings(Store s, JsonObject b) throws ApiError {
        String no = str(b, "deviceNo"), index = str(b, "deviceIndex");
        device(s, no);
        for (JsonObject o : s.filter("deviceSettings", o -> no.equals(str(o, "deviceNo")) && index.equals(str(o, "deviceIndex")))) return o;
        JsonObject o = new JsonObject();
        o.addProperty("deviceNo", no);
        o.addProperty("deviceIndex", index);
        s.add("deviceSettings", o);
        return o;
    }

    /** The seed's places whose name or address holds the keywords, as a page {pageTotal, list} (query args keywords, pb, ps). */
    static JsonObject places(Req r, Store s) {
        JsonObject q = new JsonObject();
        ConsultApi.query(r).forEach(q::addProperty);
        String k = str(q, "keywords").trim().toLowerCase();
        return Api.page(s.filter("places", p -> !k.isEmpty()
                && (str(p, "name").toLowerCase().contains(k) || str(p, "address").toLowerCase().contains(k))), q);
    }

    static JsonObject island(Store s, String no) throws ApiError {
        device(s, no);
        JsonObject o = s.find("safeIslands", "deviceNo", no);
        if (o == null) {
            o = new JsonObject();
            o.addProperty("deviceNo", no);
            s.add("safeIslands", o);
        }
        return o;
    }

    static long time(String format, String text) {
        SimpleDateFormat f = new SimpleDateFormat(format);
        f.setLenient(false);
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The patient's thresholds; a patient without any gets the defaults (name, value pairs) under a new warringId. */
    static JsonObject threshold(Store s, String coll, String userNo, Object... defaults) throws ApiError {
        PatientApi.patient(s, userNo);
        JsonObject o = s.find(coll, "userNo", userNo);
        if (o == null) {
            o = new JsonObject();
            o.addProperty("userNo", userNo);
            o.addProperty("warringId", s.newId("W"));
            for (int i = 0; i < defaults.length; i += 2) o.addProperty((String) defaults[i], (Integer) defaults[i + 1]);
            s.add(coll, o);
        }
        return o.deepCopy();
    }

    static void limits(JsonObject b, String low, String high, String what) throws ApiError {
        int l = num(b, low, -1), h = num(b, high, -1);
        if (l <= 0 || h <= 0) throw new ApiError(what + "阈值不正确");
        if (l >= h) throw new ApiError(what + "上限须高于下限");
    }

    static JsonObject save(Store s, String coll, JsonObject b, String... keys) throws ApiError {
        PatientApi.patient(s, str(b, "userNo"));
        JsonObject o = s.find(coll, "userNo", str(b, "userNo"));
        if (o == null || !str(o, "warringId").equals(str(b, "warringId"))) throw new ApiError("告警设置不存在");
        for (String k : keys) o.addProperty(k, num(b, k, 0));
        return new JsonObject();
    }
}
