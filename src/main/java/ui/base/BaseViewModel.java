package ui.base;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.u_2;

import oa.c0_2;
import oa.l0_2;

import phone.automatic.call.recorder.arc.common.DialerApplication;

public class BaseViewModel extends d0_2 {
    private final c0_2 scope = oa.d0_2.a(l0_2.c());
    private final u_2<String> mutableText = new u_2<>();
    private final Context appContext = DialerApplication.getAppContext();
    /**
     * Same object as mutableText, exposed as LiveData. It is declared after mutableText so its
     * initializer never sees null.
     */
    private final LiveData<String> textData = mutableText;

    protected final c0_2 getScope() {
        return scope;
    }

    protected final Context getAppContext() {
        return appContext;
    }
}
