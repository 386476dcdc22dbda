/*
 * Registers handlers, keyed by request code, that answer from a shared Store. Each lambda reads
 * body fields with str, looks up or filters Store collections, and either returns a JSON object,
 * array or page or throws ApiError. Several handlers change stored objects inside synchronized (s)
 * blocks. Before fields are picked for a reply, view copies a contract and adds its derived state,
 * package type, age, crowd names and photo.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Api.page;
import static stubserver.Api.pick;
import static stubserver.Api.str;

/**
 * Family-doctor contracts: teams (members, supervisor), service packages with their items, crowd
 * types ("focusGroups"), contracts ("contracts", id signedNo) and service records ("serviceRecords",
 * id contractServiceId). A contract's state is derived from its dates unless it was terminated ("0"):
 * "3" not yet in force, "1" in force, "2" expired. Social-security filing needs the health record
 * number: without it a contract is saved with filing state "002" and the reply is 5555.
 */
final class SignedApi {
    static final String[] PROTOCOL = {"patientId", "realName", "sex", "headPhoto", "birthday", "age", "mobileNo", "tel",
            "curResideAddress", "permanentAddress", "signedNo", "signedDate", "expiryDate", "doctorTeamNo", "signedStatus", "startDate",
            "socSecRecdStatus", "identityNo", "guardianName", "guardianIdentityNo", "signedDoctorNo", "signedDoctorName",
            "comboPackageType", "cancelNotes", "focusGroupsTypeName", "healthRecordNo", "agreementNo", "relationParty",
            "focusGroupsType", "isFocusGroups", "witMedFitCrowd"};
    static final String[] EDIT = {"patientName", "mobileNo", "tel", "permanentAddress", "curResideAddress", "agreementNo",
            "healthRecordNo", "guardianName", "guardianIdentityNo", "relationParty", "witMedFitCrowd", "isFocusGroups"};
    static final String[] SERVICE = {"serviceItemId", "serviceItemName", "servicePackageId", "servicePackageName", "serviceTime",
            "remark", "serviceOrgId", "serviceOfficeId", "serviceDoctorId", "operatingOrgId", "operatingOfficeId", "operatingDoctorId",
            "serviceType"};
    static final String[] PACKAGES = {"jbxfw", "tzxfw", "jbxfw,gxhfwbqy", "tzxfw,gxhfwbqy"};

    static void register(Map<String, Api> m) {
        m.put("A101", (b, s, r) -> {
            String key = str(b, "patientName");
            boolean renew = "1".equals(str(b, "type"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : contracts(s, str(b, "doctorTeamNo"), o -> str(o, "realName").contains(key) || str(o, "identityNo").contains(key))) {
                String st = status(c);
                // Renewal lists the residents' current contracts ending within 90 days (or ended); the others the contracts in force or pending.
                if (renew ? !"0".equals(st) && !date(c, "expiryDate").isAfter(LocalDate.now().plusDays(90))
                        && str(c, "signedNo").equals(field(s, "patients", "patientId", str(c, "patientId"), "signedNo"))
                        : "1".equals(st) || "3".equals(st)) {
                    JsonObject v = view(s, c);
                    v.addProperty("patientName", str(c, "realName"));
                    v.addProperty("regionName", str(c, "curResideAddress"));
                    l.add(pick(v, "age", "patientName", "signedDate", "identityNo", "signedNo", "patientId", "sex", "headPhoto", "regionName", "comboPackageType"));
                }
            }
            return page(l, b);
        });
        m.put("A102", (b, s, r) -> {
            JsonObject t = team(s, str(b, "doctorTeamNo"));
            JsonArray a = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("members")) a.add(member(s, t, e.getAsJsonObject()));
            return a;
        });
        m.put("A103", (b, s, r) -> {
            String h = str(b, "hospitalId"), no = str(b, "signedNo");
            String ids = no.isEmpty() ? null : str(contract(s, no), "servicePackageIds");
            JsonArray a = new JsonArray();
            for (JsonObject p : s.filter("servicePackages", o -> Api.holds(o, "hospitalIds", h)))
                if (ids == null || ids.contains(str(p, "servicePackageId")))
                    a.add(pick(p, "servicePackageId", "servicePackageName", "list"));
            return a;
        });
        m.put("A104", (b, s, r) -> {
            JsonArray a = new JsonArray();
            for (JsonObject f : s.list("focusGroups")) a.add(pick(f, "focusGroupsNo", "focusGroupsName"));
            return a;
        });
        m.put("A106", (b, s, r) -> {
            JsonObject c = contract(s, str(b, "signedNo"));
            JsonObject v = pick(view(s, c), PROTOCOL);
            JsonObject t = team(s, str(c, "doctorTeamNo"));
            v.addProperty("doctorTeamName", str(t, "doctorTeamAlias"));
            v.addProperty("doctorTeamServicesPhone", str(t, "doctorTeamServicesPhone"));
            v.addProperty("doctorTeamSupervisePhone", str(doctor(s, str(t, "superviseDoctorId")), "mobileNo"));
            v.addProperty("agentDoctorName", str(doctor(s, str(t, "agentDoctorId")), "doctorName"));
            v.addProperty("agentDoctorPhone", str(doctor(s, str(t, "agentDoctorId")), "mobileNo"));
            v.addProperty("signedDoctorPhone", str(doctor(s, str(c, "signedDoctorNo")), "mobileNo"));
            return v;
        });
        m.put("A107", (b, s, r) -> {
            String key = str(b, "patientName");
            return page(s.filter("patients", o -> str(o, "patientName").contains(key) || str(o, "mobileNo").contains(key)
                    || str(o, "identityNo").contains(key)), b);
        });
        m.put("A110", (b, s, r) -> {
            JsonObject c = contract(s, str(b, "signedNo"));
            if ("0".equals(status(c))) throw new ApiError("协议已解约");
            JsonElement items = b.get("focusGroupsBean");
            if (items == null || !items.isJsonArray() || items.getAsJsonArray().isEmpty()) throw new ApiError("请选择服务项");
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject(), rec = pick(b, SERVICE);
                rec.addProperty("serviceItemId", str(i, "id"));
                rec.addProperty("serviceItemName", str(i, "name"));
                rec.addProperty("servicePackageId", str(i, "pid"));
                rec.addProperty("servicePackageName", str(i, "packName"));
                rec.addProperty("contractServiceId", s.newId("CS"));
                rec.addProperty("createTime", java.time.LocalDateTime.now().format(ConsultApi.MIN));
                s.add("serviceRecords", fill(s, c, rec));
            }
            return new JsonObject();
        });
        m.put("A111", (b, s, r) -> {
            JsonObject rec = s.find("serviceRecords", "contractServiceId", str(b, "contractServiceId"));
            if (rec == null) throw new ApiError("服务记录不存在");
            if (str(b, "remark").isEmpty()) throw new ApiError("请输入服务内容和结果");
            synchronized (s) {
                for (String k : SERVICE) if (!str(b, k).isEmpty()) rec.addProperty(k, str(b, k));
                fill(s, contract(s, str(rec, "signedNo")), rec);
            }
            return new JsonObject();
        });
        m.put("A112", (b, s, r) -> {
            if (s.remove("serviceRecords", "contractServiceId", str(b, "contractServiceId")) == 0) throw new ApiError("服务记录不存在");
            return new JsonObject();
        });
        m.put("A113", (b, s, r) -> {
            String team = str(b, "doctorTeamNo"), doc = str(b, "serviceDoctorId"), name = str(b, "memberName");
            String from = str(b, "serviceStartDate"), to = str(b, "serviceEndDate");
            List<JsonObject> l = s.filter("serviceRecords", o -> team.equals(str(o, "doctorTeamNo")) && (doc.isEmpty() || doc.equals(str(o, "serviceDoctorId")))
                    && str(o, "memberName").contains(name) && (from.isEmpty() || str(o, "serviceTime").compareTo(from) >= 0)
                    && (to.isEmpty() || str(o, "serviceTime").substring(0, 10).compareTo(to) <= 0));
            l.sort(Comparator.comparing((JsonObject o) -> str(o, "serviceTime")).reversed());
            return page(l, b);
        });
        m.put("A114", (b, s, r) -> {
            String doc = str(b, "signedDoctorNo"), name = str(b, "memberName"), st = str(b, "signedStatus"), rec = str(b, "socSecRecdStatus");
            String from = str(b, "startSignedDate"), to = str(b, "endSignedDate");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : contracts(s, str(b, "doctorTeamNo"), o -> (doc.isEmpty() || doc.equals(str(o, "signedDoctorNo")))
                    && str(o, "realName").contains(name) && (rec.isEmpty() || rec.equals(str(o, "socSecRecdStatus")))
                    && (from.isEmpty() || str(o, "signedDate").compareTo(from) >= 0) && (to.isEmpty() || str(o, "signedDate").compareTo(to) <= 0)))
                if (st.isEmpty() || st.equals(status(c))) l.add(pick(view(s, c), PROTOCOL));
            return page(l, b);
        });
        m.put("A115", (b, s, r) -> {
            String id = str(b, "identityNo").toUpperCase();
            if (str(b, "patientName").isEmpty()) throw new ApiError("姓名不能为空");
            if (!validId(id)) throw new ApiError("身份证号码无效");
            JsonObject t = team(s, str(b, "doctorTeamNo"));
            for (JsonObject o : s.filter("contracts", o -> id.equals(str(o, "identityNo"))))
                if (!"0".equals(status(o)) && !"2".equals(status(o))) throw new ApiError("该居民已签约");
            JsonObject p = s.find("patients", "patientId", str(b, "patientId"));
            if (p == null) p = s.find("patients", "identityNo", id);
            synchronized (s) {
                if (p == null) {
                    p = new JsonObject();
                    p.addProperty("patientId", s.newId("P"));
                    p.addProperty("hospitalId", str(b, "operatingOrgId").isEmpty() ? str(t, "hospitalId") : str(b, "operatingOrgId"));
                    p.addProperty("patientName", str(b, "patientName"));
                    p.addProperty("sex", id.charAt(id.length() == 18 ? 16 : 14) % 2 == 1 ? "1" : "2");
                    p.addProperty("birthday", birth(id));
                    p.addProperty("mobileNo", str(b, "mobileNo"));
                    p.addProperty("identityNo", id);
                    s.add("patients", p);
                }
                JsonObject c = pick(b, EDIT);
                c.addProperty("signedNo", s.newId("S"));
                c.addProperty("patientId", str(p, "patientId"));
                c.addProperty("realName", str(b, "patientName"));
                c.addProperty("identityNo", id);
                c.addProperty("sex", str(p, "sex"));
                c.addProperty("birthday", birth(id));
                c.addProperty("doctorTeamNo", str(t, "doctorTeamNo"));
                c.add("focusGroupsType", b.has("focusGroupsType") ? b.get("focusGroupsType") : new JsonArray());
                c.addProperty("servicePackageIds", str(b, "servicePackageIds").isEmpty() ? PACKAGES[0] : str(b, "servicePackageIds"));
                c.addProperty("signedDoctorNo", str(b, "signedDoctorNo"));
                c.addProperty("signedDoctorName", str(b, "signedDoctorName"));
                LocalDate start = str(b, "startTime").isEmpty() ? LocalDate.now() : LocalDate.parse(str(b, "startTime"));
                c.addProperty("signedDate", LocalDate.now().toString());
                c.addProperty("startDate", start.toString());
                c.addProperty("expiryDate", str(b, "expiryTime").isEmpty() ? start.plusYears(1).minusDays(1).toString() : str(b, "expiryTime"));
                c.addProperty("signedStatus", "1");
                s.add("contracts", c);
                p.addProperty("isSigned", "1");
                p.addProperty("signedNo", str(c, "signedNo"));
                file(c, "签约成功,备案失败");
            }
            return new JsonObject();
        });
        m.put("A116", (b, s, r) -> {
            JsonObject c = contract(s, str(b, "signedNo"));
            if ("0".equals(status(c))) throw new ApiError("协议已解约，不能修改");
            if (str(b, "patientName").isEmpty()) throw new ApiError("姓名不能为空");
            synchronized (s) {
                for (String k : EDIT) c.addProperty(k, str(b, k));
                c.addProperty("realName", str(b, "patientName"));
                if (b.has("focusGroupsType")) c.add("focusGroupsType", b.get("focusGroupsType"));
                JsonObject p = s.find("patients", "patientId", str(c, "patientId"));
                if (p != null) {
                    p.addProperty("patientName", str(b, "patientName"));
                    p.addProperty("mobileNo", str(b, "mobileNo"));
                }
            }
            return new JsonObject();
        });
        m.put("A117", (b, s, r) -> {
            JsonObject c = contract(s, str(b, "signedNo"));
            if ("0".equals(status(c))) throw new ApiError("协议已解约，不能续约");
            LocalDate end = date(c, "expiryDate");
            if (end.isAfter(LocalDate.now().plusDays(90))) throw new ApiError("协议未到续签时间");
            synchronized (s) {
                // A term still running is extended by a year; an ended one starts again today.
                if (end.isBefore(LocalDate.now())) {
                    c.addProperty("startDate", LocalDate.now().toString());
                    end = LocalDate.now().minusDays(1);
                }
                c.addProperty("signedDate", LocalDate.now().toString());
                c.addProperty("expiryDate", end.plusYears(1).toString());
                if (!str(b, "doctorTeamNo").isEmpty()) c.addProperty("doctorTeamNo", str(b, "doctorTeamNo"));
                file(c, "续约成功,备案失败");
            }
            return new JsonObject();
        });
        m.put("A118", (b, s, r) -> {
            JsonObject c = contract(s, str(b, "signedNo"));
            if ("0".equals(status(c))) throw new ApiError("协议已解约");
            if (str(b, "cancelNotes").trim().isEmpty()) throw new ApiError("请输入解约原因");
            synchronized (s) {
                c.addProperty("signedStatus", "0");
                c.addProperty("cancelNotes", str(b, "cancelNotes").trim());
                c.addProperty("cancelDate", LocalDate.now().toString());
                JsonObject p = s.find("patients", "patientId", str(c, "patientId"));
                if (p != null && str(c, "signedNo").equals(str(p, "signedNo"))) {
                    p.addProperty("isSigned", "0");
                    p.remove("signedNo");
                }
            }
            return new JsonObject();
        });
        m.put("A119", (b, s, r) -> {
            JsonObject c = contract(s, str(b, "signedNo"));
            if (str(c, "healthRecordNo").isEmpty()) throw new ApiError("缺少电子健康档案号，备案失败");
            synchronized (s) {
                c.addProperty("socSecRecdStatus", "001");
            }
            return pick(c, "signedNo", "socSecRecdStatus");
        });
        m.put("A121", (b, s, r) -> {
            JsonObject t = team(s, str(b, "doctorTeamNo"));
            String d = str(b, "doctorId");
            JsonObject o = pick(t, "doctorTeamNo", "doctorTeamAlias", "doctorTeamIntroduction", "regionCodes", "regionNames",
                    "servicePackageIds", "agentDoctorId");
            JsonArray list = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("members")) {
                list.add(member(s, t, e.getAsJsonObject()));
                if (d.equals(str(e.getAsJsonObject(), "doctorId"))) o.addProperty("jionTime", str(e.getAsJsonObject(), "createTime"));
            }
            o.add("list", list);
            o.addProperty("teamCount", String.valueOf(list.size()));
            o.addProperty("agentDoctorName", str(doctor(s, str(t, "agentDoctorId")), "doctorName"));
            o.addProperty("managerOrgId", str(t, "hospitalId"));
            o.addProperty("managerOrgName", field(s, "hospitals", "hospitalId", str(t, "hospitalId"), "hospitalName"));
            List<String> names = new ArrayList<>();
            for (JsonObject p : s.list("servicePackages"))
                if (str(t, "servicePackageIds").contains(str(p, "servicePackageId"))) names.add(str(p, "servicePackageName"));
            o.addProperty("servicePackageNames", String.join(",", names));
            return o;
        });
        m.put("A122", (b, s, r) -> {
            String doc = str(b, "doctorId");
            int month = Api.num(b, "month", 0);
            String period = LocalDate.now().getYear() + (month > 0 ? String.format("-%02d", month) : "");
            int[] sign = new int[4], surrender = new int[4], focus = new int[4], population = new int[4], state = new int[4];
            for (JsonObject c : contracts(s, str(b, "doctorTeamNo"), o -> doc.isEmpty() || doc.equals(str(o, "signedDoctorNo")))) {
                int type = combo(c);
                if (str(c, "signedDate").startsWith(period)) {
                    sign[type]++;
                    (c.getAsJsonArray("focusGroupsType").isEmpty() ? population : focus)[type]++;
                    state[Integer.parseInt(status(c))]++;
                }
                if ("0".equals(status(c)) && str(c, "cancelDate").startsWith(period)) surrender[type]++;
            }
            JsonObject o = new JsonObject();
            String[] types = {"basicType", "expandingType", "basicPerType", "expPerType"};
            for (int i = 0; i < 4; i++) {
                o.addProperty(types[i] + "Sign", String.valueOf(sign[i]));
                o.addProperty(types[i] + "Surrender", String.valueOf(surrender[i]));
                o.addProperty(types[i] + "Focus", String.valueOf(focus[i]));
                o.addProperty(types[i] + "Population", String.valueOf(population[i]));
            }
            o.addProperty("cancleAmount", String.valueOf(state[0]));
            o.addProperty("inExpiryDateAmount", String.valueOf(state[1]));
            o.addProperty("overExpiryDateAmount", String.valueOf(state[2]));
            o.addProperty("ineffectiveAmount", String.valueOf(state[3]));
            return o;
        });
        m.put("A150", (b, s, r) -> {
            String focus = str(b, "focusGroupsId"), year = str(b, "year"), name = str(b, "patientName"), mobile = str(b, "mobileNo");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : contracts(s, str(b, "doctorTeamNo"), o -> str(o, "signedDate").startsWith(year)
                    && ("07".equals(focus) ? o.getAsJsonArray("focusGroupsType").isEmpty() : focus.isEmpty() || Api.holds(o, "focusGroupsType", focus)))) {
                JsonObject p = s.find("patients", "patientId", str(c, "patientId"));
                if (!"0".equals(status(c)) && p != null && !l.contains(p) && str(p, "patientName").contains(name) && str(p, "mobileNo").contains(mobile))
                    l.add(p);
            }
            return page(l, b);
        });
    }

    /** A team's contracts that pass the filter, the latest signed first. */
    static List<JsonObject> contracts(Store s, String team, Predicate<JsonObject> p) {
        List<JsonObject> l = s.filter("contracts", o -> team.equals(str(o, "doctorTeamNo")) && p.test(o));
        l.sort(Comparator.comparing((JsonObject o) -> str(o, "signedDate")).reversed());
        return l;
    }

    static JsonObject contract(Store s, String signedNo) throws ApiError {
        JsonObject c = s.find("contracts", "signedNo", signedNo);
        if (c == null) throw new ApiError("签约协议不存在");
        return c;
    }

    static JsonObject team(Store s, String no) throws ApiError {
        JsonObject t = s.find("teams", "doctorTeamNo", no);
        if (t == null) throw new ApiError("服务团队不存在");
        return t;
    }

    /** A field of the first object found, "" when there is none. */
    static String field(Store s, String coll, String key, String value, String name) {
        JsonObject o = s.find(coll, key, value);
        return o == null ? "" : str(o, name);
    }

    static JsonObject doctor(Store s, String id) {
        JsonObject d = s.find("doctors", "doctorId", id);
        return d == null ? new JsonObject() : d;
    }

    /** A team member as SignDoctorBean/TeamNumberBean: working in the team's hospital when the doctor belongs to it. */
    static JsonObject member(Store s, JsonObject team, JsonObject mem) {
        JsonObject d = doctor(s, str(mem, "doctorId"));
        String h = Api.holds(d, "hospitalIds", str(team, "hospitalId")) || !d.has("hospitalIds") ? str(team, "hospitalId")
                : d.getAsJsonArray("hospitalIds").get(0).getAsString();
        JsonObject hos = s.find("hospitals", "hospitalId", h);
        if (hos == null) hos = new JsonObject();
        JsonObject o = pick(mem, "doctorId", "teamRoleName", "teamRoleId", "createTime");
        o.addProperty("doctorName", str(d, "doctorName"));
        o.addProperty("orgId", h);
        o.addProperty("orgName", str(hos, "hospitalName"));
        o.addProperty("officeId", str(hos, "officeId"));
        o.addProperty("officeName", str(hos, "officeName"));
        return o;
    }

    /** A contract as the app reads it: state, age, package type, crowd names and photo derived. */
    static JsonObject view(Store s, JsonObject c) {
        JsonObject v = c.deepCopy();
        v.addProperty("signedStatus", status(c));
        v.addProperty("comboPackageType", String.valueOf(combo(c)));
        v.addProperty("age", String.valueOf(PatientApi.age(c)));
        List<String> names = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("focusGroupsType")) {
            JsonObject f = s.find("focusGroups", "focusGroupsNo", e.getAsString());
            names.add(f == null ? e.getAsString() : str(f, "focusGroupsName"));
        }
        v.addProperty("focusGroupsTypeName", String.join(",", names));
        v.addProperty("isFocusGroups", names.isEmpty() ? "0" : "1");
        JsonObject p = s.find("patients", "patientId", str(c, "patientId"));
        if (p != null && p.has("headPhoto")) v.add("headPhoto", p.get("headPhoto"));
        return v;
    }

    /** The names a service record carries besides its ids. */
    static JsonObject fill(Store s, JsonObject c, JsonObject rec) {
        rec.addProperty("signedNo", str(c, "signedNo"));
        rec.addProperty("doctorTeamNo", str(c, "doctorTeamNo"));
        rec.addProperty("patientId", str(c, "patientId"));
        rec.addProperty("memberName", str(c, "realName"));
        rec.addProperty("memberPhone", str(c, "mobileNo"));
        rec.addProperty("memberCertNo", str(c, "identityNo"));
        rec.addProperty("serviceDoctorName", str(doctor(s, str(rec, "serviceDoctorId")), "doctorName"));
        rec.addProperty("operatingDoctorName", str(doctor(s, str(rec, "operatingDoctorId")), "doctorName"));
        rec.addProperty("serviceOrgName", field(s, "hospitals", "hospitalId", str(rec, "serviceOrgId"), "hospitalName"));
        rec.addProperty("operatingOrgName", field(s, "hospitals", "hospitalId", str(rec, "operatingOrgId"), "hospitalName"));
        rec.addProperty("doctorTeamAlias", field(s, "teams", "doctorTeamNo", str(c, "doctorTeamNo"), "doctorTeamAlias"));
        return rec;
    }

    /** Files the contract with social security; without a health record number it fails (5555, contract kept). */
    static void file(JsonObject c, String failMsg) throws ApiError {
        boolean ok = !str(c, "healthRecordNo").isEmpty();
        c.addProperty("socSecRecdStatus", ok ? "001" : "002");
        if (!ok) throw new ApiError("5555", failMsg);
    }

    static String status(JsonObject c) {
        if ("0".equals(str(c, "signedStatus"))) return "0";
        LocalDate today = LocalDate.now();
        return today.isBefore(date(c, "startDate")) ? "3" : today.isAfter(date(c, "expiryDate")) ? "2" : "1";
    }

    /** 0 basic, 1 expanding, 2 basic + personal, 3 expanding + personal. */
    static int combo(JsonObject c) {
        String ids = str(c, "servicePackageIds");
        return (ids.contains("tzxfw") ? 1 : 0) + (ids.contains("gxhfwbqy") ? 2 : 0);
    }

    static LocalDate date(JsonObject o, String key) {
        return LocalDate.parse(str(o, key));
    }

    static String birth(String id) {
        return id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
    }

    /** 15 digits, or 18 characters with the GB 11643 check character; a real birth date either way. */
    static boolean validId(String id) {
        if (!id.matches("\\d{15}|\\d{17}[0-9X]")) return false;
        try {
            LocalDate.parse(birth(id), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return false;
        }
        if (id.length() == 15) return true;
        int sum = 0;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
