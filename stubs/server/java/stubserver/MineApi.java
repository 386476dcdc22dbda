package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Api.page;
import static stubserver.Api.str;

/** The doctor's own: profile edits, password, ranking, work overview, devices, screening questionnaires, group SMS. */
final class MineApi {
    static final String[] ANSWERS = {"answerOne", "answerTwo", "answerThree", "answerFour", "answerFive", "answerSix",
            "answerSeven", "answerEight", "answerNine", "answerTen"};

    static void register(Map<String, Api> m) {
        m.put("A013", (b, s, r) -> {
            JsonObject d = doctor(s, b);
            String old = LoginApi.plain(str(b, "oldPassword")), pwd = LoginApi.plain(str(b, "newPassword"));
            if (old == null || !old.equals(str(d, "password"))) throw new ApiError("原密码错误");
            if (pwd == null || pwd.length() < 6 || pwd.length() > 20) throw new ApiError("新密码长度为6-20位");
            synchronized (s) {
                d.addProperty("password", pwd);
            }
            return new JsonObject();
        });
        m.put("A016", (b, s, r) -> {
            JsonObject d = doctor(s, b);
            String name = str(b, "doctorName").trim();
            if (name.isEmpty()) throw new ApiError("姓名不能为空");
            synchronized (s) {
                d.addProperty("doctorName", name);
            }
            return new JsonObject();
        });
        m.put("A017", (b, s, r) -> {
            JsonObject d = doctor(s, b);
            String mobile = str(b, "mobileNo");
            if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号码不正确");
            if (s.find("doctors", "mobileNo", mobile) != null) throw new ApiError("该手机号已被注册");
            LoginApi.checkCode(b, s);
            synchronized (s) {
                d.addProperty("mobileNo", mobile);
            }
            return new JsonObject();
        });
        m.put("A018", (b, s, r) -> {
            JsonObject d = doctor(s, b);
            String url = str(b, "headPhoto");
            if (url.isEmpty()) throw new ApiError("头像地址为空");
            synchronized (s) {
                d.addProperty("headPhoto", url);
            }
            return new JsonObject();
        });
        m.put("A071", (b, s, r) -> {
            JsonObject me = doctor(s, b);
            List<JsonObject> ranks = new ArrayList<>();
            for (JsonObject d : s.filter("doctors", o -> shareHospital(o, me))) {
                JsonObject x = Api.pick(d, "doctorId", "doctorName", "headPhoto");
                int score = 0;
                for (JsonObject w : s.filter("work", o -> str(o, "doctorId").equals(str(d, "doctorId")))) score += Api.num(w, "score", 0);
                x.addProperty("score", String.valueOf(score));
                ranks.add(x);
            }
            ranks.sort(Comparator.comparingInt((JsonObject o) -> -Api.num(o, "score", 0)).thenComparing(o -> str(o, "doctorId")));
            JsonObject info = new JsonObject();
            JsonArray list = new JsonArray();
            for (int i = 0; i < ranks.size(); i++) {
                JsonObject x = ranks.get(i);
                x.addProperty("ranking", String.valueOf(i + 1));
                list.add(x);
                if (str(x, "doctorId").equals(str(me, "doctorId")))
                    for (String k : new String[]{"doctorId", "doctorName", "headPhoto", "score", "ranking"}) if (x.has(k)) info.add(k, x.get(k));
            }
            info.add("list", list);
            return info;
        });
        m.put("A051", (b, s, r) -> {
            String h = str(b, "hospitalId");
            List<JsonObject> ps = s.filter("patients", o -> h.equals(str(o, "hospitalId")));
            int[] n = new int[6];
            int signed = 0;
            for (JsonObject p : ps) {
                String t = str(p, "diseaseType");
                boolean any = false;
                for (int i = 0; i < t.length(); i++) {
                    if (t.charAt(i) != '1') continue;
                    n[Math.min(i, 4)]++;
                    any = true;
                }
                if (!any) n[5]++;
                if ("1".equals(str(p, "isSigned"))) signed++;
            }
            String[] num = {"highBloodNum", "heartDesNum", "strokeNum", "diabetesNum", "otherNum", "healthyNum"};
            String[] rate = {"highBloodrate", "heartDesRate", "strokeRate", "diabetesRate", "otherRate", "healthyRate"};
            JsonObject o = new JsonObject();
            for (int i = 0; i < 6; i++) {
                o.addProperty(num[i], String.valueOf(n[i]));
                o.addProperty(rate[i], ps.isEmpty() ? "0%" : String.format("%.1f%%", n[i] * 100.0 / ps.size()));
            }
            o.addProperty("docNum", String.valueOf(signed));
            o.addProperty("totalNum", String.valueOf(ps.size()));
            return o;
        });
        m.put("A052", (b, s, r) -> {
            String h = str(b, "hospitalId");
            Map<String, int[]> byType = new java.util.LinkedHashMap<>();
            for (JsonObject e : s.filter("equipment", o -> h.equals(str(o, "hospitalId"))))
                byType.computeIfAbsent(str(e, "deviceName"), k -> new int[2])[str(e, "patientId").isEmpty() ? 1 : 0]++;
            JsonArray a = new JsonArray();
            byType.forEach((type, c) -> {
                JsonObject o = new JsonObject();
                o.addProperty("devieType", type);
                o.addProperty("usedNum", String.valueOf(c[0]));
                o.addProperty("unusedNum", String.valueOf(c[1]));
                o.addProperty("totalNum", String.valueOf(c[0] + c[1]));
                a.add(o);
            });
            return a;
        });
        m.put("A097", (b, s, r) -> {
            String h = str(b, "hospitalNo"), name = str(b, "realName");
            int days = switch (str(b, "timeType")) { case "1" -> 3; case "2" -> 7; case "3" -> 10; default -> 0; };
            LocalDateTime from = LocalDateTime.now().minusDays(days);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : s.filter("answers", o -> h.isEmpty() || h.equals(str(o, "hospitalNo")))) {
                JsonObject x = answer(s, str(a, "userNo"));
                if (x == null || !str(x, "realName").contains(name)) continue;
                if (days > 0 && LocalDateTime.parse(str(a, "answerTime"), ConsultApi.SEC).isBefore(from)) continue;
                l.add(x);
            }
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "answerTime")).reversed());
            return page(l, b);
        });
        m.put("A098", (b, s, r) -> {
            String user = str(b, "userNo");
            if (s.find("patients", "patientId", user) == null) throw new ApiError("居民不存在");
            if (str(b, "answerOne").isEmpty()) throw new ApiError("请选择基础疾病");
            JsonObject a = Api.pick(b, ANSWERS);
            a.addProperty("userNo", user);
            a.addProperty("hospitalNo", str(b, "hospitalNo"));
            a.addProperty("doctorNo", str(b, "doctorNo"));
            a.addProperty("answerTime", LocalDateTime.now().format(ConsultApi.SEC));
            synchronized (s) {
                s.remove("answers", "userNo", user);
                s.add("answers", a);
            }
            return new JsonObject();
        });
        m.put("A099", (b, s, r) -> {
            JsonObject x = answer(s, str(b, "userNo"));
            if (x == null) throw new ApiError("居民不存在");
            return x;
        });
        m.put("A100", (b, s, r) -> {
            String h = str(b, "hospitalNo");
            List<JsonObject> answers = s.filter("answers", o -> h.isEmpty() || h.equals(str(o, "hospitalNo")));
            JsonArray out = new JsonArray();
            for (JsonObject q : s.list("questions")) {
                JsonArray opts = q.getAsJsonArray("options");
                int[] c = new int[opts.size()];
                int total = 0;
                for (JsonObject a : answers) {
                    String v = str(a, str(q, "field"));
                    if (v.isEmpty()) continue;
                    total++;
                    for (String i : v.split(",")) {
                        int k;
                        try {
                            k = Integer.parseInt(i.trim());
                        } catch (NumberFormatException e) {
                            k = -1;
                        }
                        if (k >= 0 && k < c.length) c[k]++;
                    }
                }
                JsonObject o = Api.pick(q, "questionCode", "questionDesc");
                o.addProperty("answerAmount", String.valueOf(total));
                JsonArray items = new JsonArray();
                for (int i = 0; i < c.length; i++) {
                    JsonObject it = new JsonObject();
                    it.addProperty("answerOptionCode", String.valueOf(i));
                    it.addProperty("answerOptionDesc", opts.get(i).getAsString());
                    it.addProperty("optionAmount", String.valueOf(c[i]));
                    it.addProperty("optionPercent", total == 0 ? "0" : String.valueOf(c[i] / (double) total));
                    items.add(it);
                }
                o.add("answers", items);
                out.add(o);
            }
            return out;
        });
        m.put("A060", (b, s, r) -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : s.list("smsModes")) a.add(Api.pick(t, "content"));
            return a;
        });
        m.put("A061", (b, s, r) -> {
            JsonElement l = b.get("list");
            if (l == null || !l.isJsonArray() || l.getAsJsonArray().isEmpty()) throw new ApiError("没有选择患者");
            List<JsonObject> msgs = new ArrayList<>();
            for (JsonElement e : l.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "content").trim().isEmpty()) throw new ApiError("短信内容不能为空");
                if (!str(o, "mobileNo").matches("1\\d{10}")) throw new ApiError("手机号码不正确: " + str(o, "mobileNo"));
                JsonObject sms = Api.pick(o, "userNo", "mobileNo", "content");
                sms.addProperty("smsId", s.newId("SMS"));
                sms.addProperty("doctorId", str(b, "doctorId"));
                sms.addProperty("type", str(b, "type"));
                sms.addProperty("sendTime", LocalDateTime.now().format(ConsultApi.SEC));
                msgs.add(sms);
            }
            for (JsonObject sms : msgs) s.add("smsSent", sms);
            JsonObject o = new JsonObject();
            o.addProperty("count", msgs.size());
            return o;
        });
    }

    private static JsonObject doctor(Store s, JsonObject b) throws ApiError {
        JsonObject d = s.find("doctors", "doctorId", str(b, "doctorId"));
        if (d == null) throw new ApiError("医生不存在");
        return d;
    }

    private static boolean shareHospital(JsonObject a, JsonObject b) {
        if (!a.has("hospitalIds")) return false;
        for (JsonElement h : a.getAsJsonArray("hospitalIds")) if (Api.holds(b, "hospitalIds", h.getAsString())) return true;
        return false;
    }

    /** A patient's questionnaire record: the patient's particulars plus the stored answers, if any. */
    static JsonObject answer(Store s, String userNo) {
        JsonObject p = s.find("patients", "patientId", userNo);
        if (p == null) return null;
        JsonObject x = new JsonObject();
        x.addProperty("userNo", userNo);
        x.addProperty("realName", str(p, "patientName"));
        x.addProperty("sex", str(p, "sex"));
        x.addProperty("birthday", str(p, "birthday"));
        if (str(p, "birthday").matches("\\d{8}")) x.addProperty("age", String.valueOf(PatientApi.age(p)));
        if (p.has("headPhoto")) x.addProperty("headPhoto", str(p, "headPhoto"));
        JsonObject h = s.find("hospitals", "hospitalId", str(p, "hospitalId"));
        x.addProperty("community", p.has("community") ? str(p, "community") : h == null ? "" : str(h, "hospitalRegionName"));
        x.addProperty("hospitalNo", str(p, "hospitalId"));
        JsonObject a = s.find("answers", "userNo", userNo);
        if (a != null)
            for (Map.Entry<String, JsonElement> e : a.entrySet()) if (!e.getKey().equals("userNo")) x.add(e.getKey(), e.getValue().deepCopy());
        return x;
    }
}
