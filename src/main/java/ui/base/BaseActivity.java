package ui.base;

import android.os.Bundle;
import android.view.View;

import app.collections.d_2;

import call.settings.CallSettings;

import java.util.LinkedHashMap;
import java.util.Map;

import phone.automatic.call.recorder.arc.common.DialerApplication;
import phone.automatic.call.recorder.arc.data.QkDatabase;

public class BaseActivity extends d.b_2 {
    /**
     * These fields are public, so direct writes skip the d_2.f check in the setters.
     */
    public QkDatabase database;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public CallSettings prefs;

    /**
     * When prefs is unset, d_2.s is called with "myPref", and null comes back only if that call
     * returns.
     */
    public final CallSettings getPrefs() {
        CallSettings callSettings = prefs;
        if (callSettings != null) {
            return callSettings;
        }
        d_2.s("myPref");
        return null;
    }

    public final QkDatabase getDatabase() {
        QkDatabase qkDatabase = database;
        if (qkDatabase != null) {
            return qkDatabase;
        }
        d_2.s("qkDatabase");
        return null;
    }

    public final void setPrefs(CallSettings callSettings) {
        d_2.f(callSettings, "<set-?>");
        prefs = callSettings;
    }

    public final void setDatabase(QkDatabase qkDatabase) {
        d_2.f(qkDatabase, "<set-?>");
        database = qkDatabase;
    }

    /**
     * prefs and database are set only after super.onCreate, so getters called earlier take the
     * unset branch.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setPrefs(CallSettings.factory.getInstance(this));
        QkDatabase qkDatabase = DialerApplication.database;
        d_2.e(qkDatabase, "qkDatabase");
        setDatabase(qkDatabase);
    }
}
