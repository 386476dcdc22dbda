package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static stubserver.Api.pick;
import static stubserver.Api.str;

/** Home screen: doctor info, work figures, warning count, banners, home counts. */
final class HomeApi {
    static void register(Map<String, Api> m) {
        m.put("A015", (b, s, r) -> {
            JsonObject d = s.find("doctors", "doctorId", str(b, "doctorId"));
            if (d == null) throw new ApiError("医生信息不存在");
            return pick(d, "doctorId", "doctorName", "gender", "headPhoto", "mobileNo", "loginId");
        });
        m.put("A050", (b, s, r) -> pick(work(s, str(b, "doctorId"), str(b, "hospitalId")),
                "checkNum", "remoteAnalysisNum", "reDiagnosedNum", "newlyDiagnosedNum", "flupNum", "taskAnalysisNum", "score"));
        m.put("A038", (b, s, r) -> {
            String h = str(b, "hospitalId");
            JsonObject t = new JsonObject();
            t.addProperty("total", s.filter("warnings", o -> h.equals(str(o, "hospitalId")) && "0".equals(str(o, "status"))).size());
            return t;
        });
        m.put("A155", (b, s, r) -> {
            List<JsonObject> l = s.list("banners");
            JsonObject o = new JsonObject();
            String[] names = {"banner", "banner1", "banner2"};
            for (int i = 0; i < names.length; i++) o.addProperty(names[i], i < l.size() ? str(l.get(i), "url") : "");
            return o;
        });
        m.put("A151", (b, s, r) -> pick(work(s, str(b, "doctorBid"), str(b, "hospitalBid")),
                "statusCount", "preTrialCount", "consultationCount", "followUpCount", "taskCount"));
    }

    /** The doctor's figures in one hospital; all "0" when the store has none. */
    static JsonObject work(Store s, String doctorId, String hospitalId) {
        List<JsonObject> l = s.filter("work", o -> doctorId.equals(str(o, "doctorId")) && hospitalId.equals(str(o, "hospitalId")));
        if (!l.isEmpty()) return l.get(0);
        JsonObject z = new JsonObject();
        for (String k : new String[]{"checkNum", "remoteAnalysisNum", "reDiagnosedNum", "newlyDiagnosedNum", "flupNum", "taskAnalysisNum",
                "score", "statusCount", "preTrialCount", "consultationCount", "followUpCount", "taskCount"})
            z.addProperty(k, "0");
        return z;
    }
}
