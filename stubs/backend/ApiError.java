// Part of the local stand-in for the app's HTTP backend (which can't be had here): an error answer,
// sent as {"status":"error","errorcode":code,"msg":msg}.
package backend;

public class ApiError extends Exception {

    /** The code NetManager.parseJsonObjectData takes as "session over". */
    public static final String LOGOUT = "100";

    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
