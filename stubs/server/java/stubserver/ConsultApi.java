package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Api.pick;
import static stubserver.Api.str;

/**
 * Remote consultations (records, files, reports), outpatient check tasks and check items,
 * processed alert tasks and patient messages, doctor-to-doctor conversations, and their web pages.
 */
final class ConsultApi {
    static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String ENDED = "已结束", NO_DEVICE = "ECG00010000003";

    static void register(Map<String, Api> m) {
        // Consultations: the doctor takes part as the applying (source) or the consulted (target) doctor.
        m.put("A132", (b, s, r) -> {
            String d = str(b, "doctorId"), type = str(b, "type");
            if (!type.equals("0") && !type.equals("1")) throw new ApiError("参数错误");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : s.filter("consultations", o -> type.equals("1") == ENDED.equals(str(o, "conferenceState")))) {
                JsonObject rec = c.getAsJsonObject("record");
                if (!d.equals(str(rec, "targetDoctorId")) && !d.equals(str(rec, "sourceDoctorId"))) continue;
                JsonObject o = pick(c, "remoteTaskId", "subject", "startTime", "endTime", "conferenceState", "conferenceId",
                        "accessNumber", "password", "patientId", "accountName", "accountId", "mediaType");
                o.addProperty("role", d.equals(str(rec, "targetDoctorId")) ? "主持" : "参与");
                l.add(o);
            }
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "startTime")).reversed());
            return paged(l, b);
        });
        m.put("A133", (b, s, r) -> {
            JsonObject rec = consultation(s, b).getAsJsonObject("record").deepCopy();
            JsonArray files = new JsonArray();
            if (rec.has("list"))
                for (JsonElement e : rec.getAsJsonArray("list")) {
                    JsonObject f = e.getAsJsonObject();
                    JsonObject o = pick(f, "fileName", "fileType", "fileSize");
                    o.addProperty("fileUrl", fileUrl(s, r, f));
                    files.add(o);
                }
            rec.add("list", files);
            return rec;
        });
        m.put("A134", (b, s, r) -> {
            JsonObject c = consultation(s, b);
            if (ENDED.equals(str(c, "conferenceState"))) throw new ApiError("会诊已结束,不能再填写诊断报告");
            if (!str(b, "doctorId").equals(str(c.getAsJsonObject("record"), "targetDoctorId"))) throw new ApiError("只有会诊医生可以填写诊断报告");
            if (str(b, "result").trim().isEmpty()) throw new ApiError("请填写诊断结果");
            JsonObject rep = new JsonObject();
            rep.addProperty("result", str(b, "result"));
            rep.addProperty("advice", str(b, "advice"));
            rep.addProperty("doctorId", str(b, "doctorId"));
            rep.addProperty("reportTime", LocalDateTime.now().format(SEC));
            synchronized (s) {
                c.add("report", rep);
            }
            return new JsonObject();
        });
        m.put("A135", (b, s, r) -> {
            JsonObject c = consultation(s, b);
            if (!c.has("report")) throw new ApiError("暂无诊断报告");
            return pick(c.getAsJsonObject("report"), "result", "advice");
        });

        // Outpatient check tasks.
        m.put("A087", (b, s, r) -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : s.filter("checkItems", o -> Api.holds(o, "hospitalIds", str(b, "hospitalId"))))
                a.add(pick(o, "checkType", "checkTypeName"));
            return a;
        });
        m.put("A080", (b, s, r) -> {
            String h = str(b, "hospitalId"), st = str(b, "status");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : s.filter("checkTasks", o -> h.equals(str(o, "hospitalId")) && (st.isEmpty() || st.equals(str(o, "status"))))) {
                JsonObject o = t.deepCopy();
                if ("1".equals(str(t, "status"))) o.addProperty("realTimes", hours(str(t, "realStartDate"), LocalDateTime.now()));
                l.add(o);
            }
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
            return paged(l, b);
        });
        m.put("A082", (b, s, r) -> addTasks(s, b, false));
        m.put("A085", (b, s, r) -> addTasks(s, b, true));
        m.put("A083", (b, s, r) -> {
            JsonObject t = task(s, b);
            if (!"0".equals(str(t, "status"))) throw new ApiError("该任务已开始");
            JsonObject dev = device(s, str(b, "deviceId").isEmpty() ? str(t, "deviceId") : str(b, "deviceId"), str(t, "checkType"));
            synchronized (s) {
                if (dev != null) {
                    t.addProperty("deviceId", str(dev, "deviceId"));
                    t.addProperty("deviceSerialNo", str(dev, "devSerial"));
                    t.addProperty("deviceName", str(dev, "deviceName"));
                    t.addProperty("deviceTypeName", str(dev, "deviceType"));
                }
                t.addProperty("status", "1");
                t.addProperty("realStartDate", LocalDateTime.now().format(MIN));
            }
            return new JsonObject();
        });
        m.put("A084", (b, s, r) -> {
            JsonObject t = task(s, b);
            if (!"1".equals(str(t, "status"))) throw new ApiError("该任务未在执行");
            LocalDateTime now = LocalDateTime.now();
            synchronized (s) {
                t.addProperty("status", "2");
                t.addProperty("realEndDate", now.format(MIN));
                t.addProperty("realTimes", hours(str(t, "realStartDate"), now));
            }
            return new JsonObject();
        });
        m.put("A081", (b, s, r) -> {
            JsonObject t = task(s, b);
            if (!"0".equals(str(t, "status"))) throw new ApiError("只能删除未执行的检查任务");
            if (!str(b, "doctorId").equals(str(t, "doctorId"))) throw new ApiError("只能删除自己开的检查单");
            s.remove("checkTasks", "checkItemId", str(t, "checkItemId"));
            return new JsonObject();
        });

        // Alert tasks processed by the doctor, their details, and a patient's discomfort messages.
        m.put("A039", (b, s, r) -> {
            String h = str(b, "hospitalId"), d = str(b, "doctorId"), type = str(b, "type"), key = str(b, "keyword");
            int time = Api.num(b, "timeType", 0);
            LocalDateTime from = time == 1 ? LocalDateTime.now().minusDays(7) : time == 2 ? LocalDateTime.now().minusMonths(1)
                    : time == 3 ? LocalDateTime.now().minusMonths(3) : null;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : s.filter("alertTasks", o -> "1".equals(str(o, "status")) && h.equals(str(o, "hospitalId"))
                    && d.equals(str(o, "doctorId")) && (type.isEmpty() || type.equals(str(o, "typeNo")))
                    && (from == null || !LocalDateTime.parse(str(o, "finishTime"), SEC).isBefore(from)))) {
                JsonObject o = pick(t, "taskId", "typeNo", "type", "finishTime", "doctorId", "hospitalId", "patientId");
                JsonObject p = s.find("patients", "patientId", str(t, "patientId"));
                o.addProperty("patientName", p == null ? "" : str(p, "patientName"));
                o.addProperty("headPhoto", p == null ? "" : str(p, "headPhoto"));
                if (o.get("patientName").getAsString().contains(key)) l.add(o);
            }
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "finishTime")).reversed());
            return paged(l, b);
        });
        m.put("A042", (b, s, r) -> {
            JsonObject t = s.find("alertTasks", "taskId", str(b, "taskId"));
            if (t == null || !t.has("detail")) throw new ApiError("任务不存在");
            JsonObject o = t.getAsJsonObject("detail").deepCopy();
            if (o.has("file")) {
                o.addProperty("url", fileUrl(s, r, o.getAsJsonObject("file")));
                o.remove("file");
            }
            return o;
        });
        m.put("C096", (b, s, r) -> {
            String p = str(b, "patientId"), d = str(b, "doctorId");
            PatientApi.patient(s, p);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : s.filter("patientMessages", o -> p.equals(str(o, "patientId")) && d.equals(str(o, "doctorId"))))
                l.add(pick(o, "createTime", "content", "replyContent", "replyTime", "replyDoctorId", "doctorName", "userNo"));
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
            return paged(l, b);
        });

        // Doctor-to-doctor conversations about a patient.
        m.put("A055", (b, s, r) -> {
            String d = str(b, "doctorId");
            if (s.find("doctors", "doctorId", d) == null) throw new ApiError("医生不存在");
            JsonArray a = new JsonArray();
            for (JsonObject c : s.filter("doctorChats", o -> Api.holds(o, "doctorIds", d))) {
                JsonObject other = null, p = s.find("patients", "patientId", str(c, "patientId")), o = new JsonObject();
                for (JsonElement e : c.getAsJsonArray("doctorIds"))
                    if (!e.getAsString().equals(d)) other = s.find("doctors", "doctorId", e.getAsString());
                if (other == null) continue;
                o.addProperty("doctorId", str(other, "doctorId"));
                o.addProperty("doctorName", str(other, "doctorName"));
                o.addProperty("doctorTitle", str(other, "majorLevel"));
                o.addProperty("headPhoto", str(other, "headPhoto"));
                o.addProperty("patientId", str(c, "patientId"));
                o.addProperty("patientName", p == null ? "" : str(p, "patientName"));
                JsonArray msgs = c.getAsJsonArray("messages");
                JsonObject last = msgs.isEmpty() ? new JsonObject() : msgs.get(msgs.size() - 1).getAsJsonObject();
                o.addProperty("lastContent", str(last, "content"));
                o.addProperty("lastTime", str(last, "time"));
                a.add(o);
            }
            return a;
        });
        m.put("A056", (b, s, r) -> {
            JsonObject p = PatientApi.patient(s, str(b, "patientId"));
            JsonObject o = pick(p, "patientId", "patientName", "birthday", "mobileNo", "sex", "height", "weight", "headPhoto", "address");
            JsonObject h = s.find("patientHealth", "patientId", str(p, "patientId"));
            if (h != null)
                for (String k : new String[]{"shr", "dia", "heartRate", "phlist", "medList"}) if (h.has(k)) o.add(k, h.get(k).deepCopy());
            return o;
        });
        m.put("A054", (b, s, r) -> {
            String me = str(b, "doctorId"), other = str(b, "toDoctorId"), p = str(b, "patientId");
            if (s.find("doctors", "doctorId", me) == null || s.find("doctors", "doctorId", other) == null) throw new ApiError("医生不存在");
            PatientApi.patient(s, p);
            JsonObject c;
            synchronized (s) {
                List<JsonObject> l = s.filter("doctorChats", o -> p.equals(str(o, "patientId")) && Api.holds(o, "doctorIds", me) && Api.holds(o, "doctorIds", other));
                if (l.isEmpty()) {
                    c = new JsonObject();
                    c.addProperty("chatId", s.newId("CH"));
                    JsonArray ids = new JsonArray();
                    ids.add(me);
                    ids.add(other);
                    c.add("doctorIds", ids);
                    c.addProperty("patientId", p);
                    c.add("messages", new JsonArray());
                    s.add("doctorChats", c);
                } else c = l.get(0);
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", "http://" + host(r) + "/HLWAppServer/chat/doctor_interactive.jsp?chatId=" + str(c, "chatId") + "&doctorId=" + me);
            return o;
        });

        StubServer.PAGES.put("mobile_task_list.jsp", ConsultApi::taskPage);
        StubServer.PAGES.put("doctor_interactive.jsp", ConsultApi::chatPage);
    }

    /** The pending (unprocessed) alert tasks of one doctor in one hospital. */
    static String taskPage(Req r, Store s) {
        Map<String, String> q = query(r);
        String d = q.getOrDefault("doctor_unit_id", ""), h = q.getOrDefault("hospital_org_id", "");
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>待办任务</title></head><body><h1>待办任务</h1>");
        if (s.find("doctors", "doctorId", d) == null) return sb.append("<p>医生不存在</p></body></html>").toString();
        List<JsonObject> l = s.filter("alertTasks", o -> "0".equals(str(o, "status")) && d.equals(str(o, "doctorId")) && h.equals(str(o, "hospitalId")));
        if (l.isEmpty()) sb.append("<p>暂无待办任务</p>");
        sb.append("<ul>");
        for (JsonObject t : l) {
            JsonObject p = s.find("patients", "patientId", str(t, "patientId"));
            sb.append("<li id=\"").append(StubServer.esc(str(t, "taskId"))).append("\">").append(StubServer.esc(p == null ? "" : str(p, "patientName")))
                    .append(" ").append(StubServer.esc(str(t, "type"))).append(" ").append(StubServer.esc(str(t, "createTime"))).append("</li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    /** One conversation: its patient and messages, the given doctor's own on the right. */
    static String chatPage(Req r, Store s) {
        Map<String, String> q = query(r);
        JsonObject c = s.find("doctorChats", "chatId", q.getOrDefault("chatId", ""));
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>医医沟通</title></head><body>");
        if (c == null) return sb.append("<p>会话不存在</p></body></html>").toString();
        JsonObject p = s.find("patients", "patientId", str(c, "patientId"));
        sb.append("<h1>").append(StubServer.esc(p == null ? "" : str(p, "patientName"))).append("</h1>");
        for (JsonElement e : c.getAsJsonArray("messages")) {
            JsonObject msg = e.getAsJsonObject(), d = s.find("doctors", "doctorId", str(msg, "doctorId"));
            sb.append("<p class=\"").append(str(msg, "doctorId").equals(q.get("doctorId")) ? "me" : "other").append("\">")
                    .append(StubServer.esc(d == null ? "" : str(d, "doctorName"))).append(": ").append(StubServer.esc(str(msg, "content")))
                    .append(" [").append(StubServer.esc(str(msg, "time"))).append("]</p>");
        }
        return sb.append("</body></html>").toString();
    }

    /** A082 (planned: status 0) and A085 (now: status 1); one task per check type of a multi-item order. */
    static JsonObject addTasks(Store s, JsonObject b, boolean now) throws ApiError {
        JsonObject p = s.find("patients", "patientId", str(b, "patientId"));
        if (p == null) throw new ApiError("请选择患者！");
        String h = str(b, "hospitalId"), types = str(b, "checkType");
        if (types.isEmpty()) throw new ApiError("请选择检查项！");
        List<JsonObject> items = new ArrayList<>();
        for (String ty : types.split(",")) {
            JsonObject it = null;
            for (JsonObject o : s.filter("checkItems", o -> ty.equals(str(o, "checkType")) && Api.holds(o, "hospitalIds", h))) it = o;
            if (it == null) throw new ApiError("检查项不存在");
            items.add(it);
        }
        String start = str(b, "startDate"), end = str(b, "endDate");
        JsonObject dev = null;
        if (now) dev = device(s, str(b, "deviceId"), types);
        else try {
            if (!LocalDateTime.parse(start, MIN).isBefore(LocalDateTime.parse(end, MIN))) throw new ApiError("结束时间不能小于开始");
        } catch (java.time.format.DateTimeParseException e) {
            throw new ApiError("请选择计划开始时间！");
        }
        JsonObject d = s.find("doctors", "doctorId", str(b, "doctorId"));
        LocalDateTime t = LocalDateTime.now();
        JsonObject res = new JsonObject();
        synchronized (s) {
            String pid = s.newId("CP");
            for (JsonObject it : items) {
                JsonObject o = new JsonObject();
                o.addProperty("checkItemId", s.newId("CK"));
                o.addProperty("checkItemPid", pid);
                for (String k : new String[]{"hospitalId", "officeId", "doctorId", "patientId", "memo", "temperature"}) o.addProperty(k, str(b, k));
                o.addProperty("doctorName", d == null ? "" : str(d, "doctorName"));
                o.addProperty("patientName", str(p, "patientName"));
                o.addProperty("age", str(p, "age"));
                o.addProperty("checkType", str(it, "checkType"));
                o.addProperty("checkTypeDesc", str(it, "checkTypeName"));
                o.addProperty("createTime", t.format(SEC));
                if (dev != null) {
                    o.addProperty("deviceId", str(dev, "deviceId"));
                    o.addProperty("deviceSerialNo", str(dev, "devSerial"));
                    o.addProperty("deviceName", str(dev, "deviceName"));
                    o.addProperty("deviceTypeName", str(dev, "deviceType"));
                }
                if (now) {
                    o.addProperty("status", "1");
                    o.addProperty("realStartDate", t.format(MIN));
                } else {
                    o.addProperty("status", "0");
                    o.addProperty("startDate", start);
                    o.addProperty("endDate", end);
                    o.addProperty("times", hours(start, LocalDateTime.parse(end, MIN)));
                }
                s.add("checkTasks", o);
                res.addProperty("checkItemId", str(o, "checkItemId"));
            }
            res.addProperty("checkItemPid", pid);
        }
        return res;
    }

    /** The device a measurement uses: none for the resting ECG, else a hospital device not in use by a running task. */
    static JsonObject device(Store s, String id, String checkType) throws ApiError {
        if (id.isEmpty()) {
            if (NO_DEVICE.equals(checkType)) return null;
            throw new ApiError("请选择设备！");
        }
        JsonObject dev = s.find("equipment", "deviceId", id);
        if (dev == null) throw new ApiError("设备不存在");
        if (!s.filter("checkTasks", o -> "1".equals(str(o, "status")) && id.equals(str(o, "deviceId"))).isEmpty()) throw new ApiError("该设备已被使用!");
        return dev;
    }

    static JsonObject task(Store s, JsonObject b) throws ApiError {
        JsonObject t = s.find("checkTasks", "checkItemId", str(b, "checkItemId"));
        if (t == null) throw new ApiError("检查任务不存在");
        return t;
    }

    static JsonObject consultation(Store s, JsonObject b) throws ApiError {
        JsonObject c = s.find("consultations", "remoteTaskId", str(b, "remoteTaskId"));
        if (c == null) throw new ApiError("会诊记录不存在");
        return c;
    }

    /** Hours from a "yyyy-MM-dd HH:mm" time to t, one decimal, e.g. "1.5". */
    static String hours(String from, LocalDateTime t) {
        try {
            return String.format("%.1f", Duration.between(LocalDateTime.parse(from, MIN), t).toMinutes() / 60.0);
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** A file the store keeps ({path, content}): its URL on the host the app called; its bytes are served from then on. */
    static String fileUrl(Store s, Req r, JsonObject f) {
        String path = str(f, "path");
        s.files().putIfAbsent(path, str(f, "content").getBytes(StandardCharsets.UTF_8));
        return "http://" + host(r) + path;
    }

    static String host(Req r) {
        String h = r.header("Host");
        return h == null ? "hlw.example" : h;
    }

    /** A list page: pageIndex is the offset of the first row, pageSize the rows (all when missing). */
    static JsonArray paged(List<JsonObject> l, JsonObject b) {
        int from = Math.max(0, Api.num(b, "pageIndex", 0)), n = Api.num(b, "pageSize", Integer.MAX_VALUE);
        JsonArray a = new JsonArray();
        for (int i = from; i < l.size() && i - from < n; i++) a.add(l.get(i));
        return a;
    }

    static Map<String, String> query(Req r) {
        Map<String, String> q = new HashMap<>();
        if (r.query != null)
            for (String kv : r.query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }
}
