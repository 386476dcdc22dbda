package stubserver;

/** An error reply: respCode (e.g. "000001", or a code ResultInfo maps) and the message the app shows. */
public class ApiError extends Exception {
    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public ApiError(String msg) {
        this("000001", msg);
    }
}
