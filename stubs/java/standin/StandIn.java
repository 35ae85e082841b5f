package standin;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

/**
 * Shared by the stand-ins of stubs/: reads the settings that stand in for what a device would know
 * (the signed-in Google or Facebook account, the current location). They are string resources of
 * the app (res/values/stand_ins.xml), so a build or a test can point them elsewhere.
 */
public final class StandIn {
    private StandIn() {
    }

    /** The setting's value, or "" when it is not set. */
    public static String setting(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** The part of an e-mail address before the "@". */
    public static String nameOf(String email) {
        int at = email.indexOf('@');
        return at < 0 ? email : email.substring(0, at);
    }

    /** An unsigned JWT carrying the claims, so a back end can read who signed in. */
    public static String unsignedToken(JSONObject claims) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(), flags) + ".";
    }
}
