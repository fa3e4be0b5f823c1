/*
 * Gives activities a CallSettings instance and the application database. Both are assigned in
 * onCreate and then read through getters that raise an uninitialized-property error while still
 * unset. Subclasses must call super.onCreate before touching either getter.
 */
package ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import call.settings.CallSettings;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import phone.automatic.call.recorder.arc.common.DialerApplication;
import phone.automatic.call.recorder.arc.data.QkDatabase;

public class BaseActivity extends AppCompatActivity {
    /**
     * These fields are public, so direct writes skip the null check in the setters.
     */
    public QkDatabase database;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public CallSettings prefs;

    /**
     * When prefs is unset, Intrinsics.throwUninitializedPropertyAccessException is called with
     * "myPref", and null comes back only if that call returns.
     */
    public final CallSettings getPrefs() {
        // Copied to a local so the null check and the return read the same reference.
        CallSettings callSettings = prefs;
        if (callSettings != null) {
            return callSettings;
        }
        Intrinsics.throwUninitializedPropertyAccessException("myPref");
        return null;
    }

    public final QkDatabase getDatabase() {
        QkDatabase qkDatabase = database;
        if (qkDatabase != null) {
            return qkDatabase;
        }
        Intrinsics.throwUninitializedPropertyAccessException("qkDatabase");
        return null;
    }

    public final void setPrefs(CallSettings callSettings) {
        Intrinsics.checkNotNullParameter(callSettings, "<set-?>");
        prefs = callSettings;
    }

    public final void setDatabase(QkDatabase qkDatabase) {
        Intrinsics.checkNotNullParameter(qkDatabase, "<set-?>");
        database = qkDatabase;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set first, so prefs is already available even if the database check below throws.
        setPrefs(CallSettings.factory.getInstance(this));
        QkDatabase qkDatabase = DialerApplication.database;
        // Throws here when DialerApplication.database is still null, so onCreate stops until the
        // application has assigned it.
        Intrinsics.checkNotNullExpressionValue(qkDatabase, "qkDatabase");
        setDatabase(qkDatabase);
    }
}
