package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Api.page;
import static stubserver.Api.pick;
import static stubserver.Api.str;

/** The lists the app preloads: patients, devices, doctors, the doctor's teams. */
final class ListApi {
    static void register(Map<String, Api> m) {
        m.put("A020", (b, s, r) -> {
            String h = str(b, "hospitalId"), name = str(b, "patientName"), mobile = str(b, "mobileNo");
            return page(s.filter("patients", o -> (h.isEmpty() || h.equals(str(o, "hospitalId")))
                    && str(o, "patientName").contains(name) && str(o, "mobileNo").contains(mobile)), b);
        });
        m.put("A040", (b, s, r) -> {
            String h = str(b, "hospitalId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : s.filter("equipment", o -> h.equals(str(o, "hospitalId")))) {
                JsonObject c = e.deepCopy();
                JsonObject p = s.find("patients", "patientId", str(e, "patientId"));
                if (p != null) c.addProperty("patientName", str(p, "patientName"));
                l.add(c);
            }
            return page(l, b);
        });
        m.put("A065", (b, s, r) -> {
            String name = str(b, "doctorName"), mobile = str(b, "mobileNo"), level = str(b, "majorLevel");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject d : s.filter("doctors", o -> str(o, "doctorName").contains(name)
                    && str(o, "mobileNo").contains(mobile) && str(o, "majorLevel").contains(level)))
                l.add(pick(d, "doctorId", "doctorName", "sex", "birthday", "mobileNo", "headPhoto", "majorLevel"));
            return page(l, b);
        });
        m.put("A120", (b, s, r) -> {
            String d = str(b, "doctorId");
            JsonArray a = new JsonArray();
            for (JsonObject t : s.filter("teams", o -> Api.holds(o, "doctorIds", d) || d.equals(str(o, "superviseDoctorId"))))
                a.add(pick(t, "doctorTeamNo", "doctorTeamAlias", "hospitalId"));
            return a;
        });
    }
}
