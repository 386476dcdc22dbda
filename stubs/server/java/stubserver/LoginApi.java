package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import static stubserver.Api.pick;
import static stubserver.Api.str;

/** Service list, log in, SMS code and password reset, video account. */
final class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Api> m) {
        m.put("Z002", (b, s, r) -> {
            JsonArray a = new JsonArray();
            String appId = str(b, "appId");
            for (JsonObject o : s.list("services"))
                if (appId.isEmpty() || !o.has("appId") || appId.equals(str(o, "appId")))
                    a.add(pick(o, "cliFlag", "serverName", "url", "ftpUrl", "hospitalId"));
            return a;
        });
        m.put("A011", (b, s, r) -> {
            String id = str(b, "loginId");
            JsonObject d = s.find("doctors", "loginId", id);
            if (d == null) d = s.find("doctors", "mobileNo", id);
            if (d == null || !d.has("password")) throw new ApiError("用户不存在");
            if (!aes(str(d, "password")).equals(str(b, "password").replaceAll("[\r\n]", ""))) throw new ApiError("用户名或密码错误");
            JsonObject info = new JsonObject();
            info.addProperty("doctorId", str(d, "doctorId"));
            JsonArray list = new JsonArray();
            for (JsonObject h : s.list("hospitals"))
                if (Api.holds(d, "hospitalIds", str(h, "hospitalId"))) list.add(h.deepCopy());
            info.add("list", list);
            return info;
        });
        m.put("A001", (b, s, r) -> {
            String mobile = str(b, "mobileNo");
            boolean known = s.find("doctors", "mobileNo", mobile) != null;
            // type "03": a doctor's new number (MineApi A017), which no doctor may hold yet
            if ("03".equals(str(b, "type"))) {
                if (known) throw new ApiError("该手机号已被注册");
            } else if (!known) throw new ApiError("该手机号未注册");
            return sendCode(b, s);
        });
        m.put("A002", VERIFY);
        m.put("A012", (b, s, r) -> {
            String mobile = str(b, "mobileNo");
            JsonObject d = s.find("doctors", "mobileNo", mobile);
            if (d == null) throw new ApiError("该手机号未注册");
            if (s.values().remove("verified:" + mobile) == null) throw new ApiError("请先验证手机号");
            String pwd = plain(str(b, "password"));
            if (pwd == null) throw new ApiError("密码格式错误");
            synchronized (s) {
                d.addProperty("password", pwd);
            }
            return new JsonObject();
        });
        m.put("A131", (b, s, r) -> {
            JsonObject d = s.find("doctors", "doctorId", str(b, "doctorId"));
            if (d == null) throw new ApiError("医生不存在");
            return d.has("huawei") ? d.getAsJsonObject("huawei").deepCopy() : new JsonObject();
        });
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = Arrays.copyOf("YOUR_ENCRYPT_KEY".getBytes(StandardCharsets.UTF_8), 16);
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec("0102030405060708".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** Makes, keeps and prints (as the phone would show it) a new SMS code for the number. */
    static JsonObject sendCode(JsonObject b, Store s) {
        String mobile = str(b, "mobileNo");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.values().put("sms:" + mobile, code);
        s.values().remove("verified:" + mobile);
        System.out.println("[stub] SMS code for " + mobile + " (type " + str(b, "type") + "): " + code);
        return new JsonObject();
    }

    /** Checks the number's SMS code and uses it up. */
    static void checkCode(JsonObject b, Store s) throws ApiError {
        String mobile = str(b, "mobileNo"), code = s.values().get("sms:" + mobile);
        if (code == null) throw new ApiError("请先获取验证码");
        if (!code.equals(str(b, "verifyCode"))) throw new ApiError("验证码错误");
        s.values().remove("sms:" + mobile);
    }

    /** Checks the number's SMS code; the number then counts as verified. */
    static final Api VERIFY = (b, s, r) -> {
        checkCode(b, s);
        s.values().put("verified:" + str(b, "mobileNo"), "1");
        return new JsonObject();
    };

    /** The text the app sends for a password: AES/CBC, Base64, then URL-decoded (so '+' becomes ' '). */
    static String aes(String plain) {
        try {
            String b64 = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            return URLDecoder.decode(b64, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back from the app's password text to the password; null if it isn't one. */
    static String plain(String text) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(text.trim().replace(' ', '+'));
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
