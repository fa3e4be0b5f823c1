// Stand-in for firebase-auth's internal helper that turns an error message into a Status
// (firebase-auth is not served).
package w6;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class i_2 {
    public static Status a(String message) {
        return new Status(CommonStatusCodes.INTERNAL_ERROR, message);
    }
}
