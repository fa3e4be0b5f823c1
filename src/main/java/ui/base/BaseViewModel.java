/*
 * Supplies subclasses with a coroutine scope bound to the main dispatcher and with the application
 * context taken from DialerApplication, both through protected getters.
 */
package ui.base;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import phone.automatic.call.recorder.arc.common.DialerApplication;

public class BaseViewModel extends ViewModel {
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain());
    private final MutableLiveData<String> mutableText = new MutableLiveData<>();
    /**
     * Read once at construction, so a context assigned on DialerApplication later is not picked up
     * by this instance.
     */
    private final Context appContext = DialerApplication.getAppContext();
    private final LiveData<String> textData = mutableText;

    protected final CoroutineScope getScope() {
        return scope;
    }

    protected final Context getAppContext() {
        return appContext;
    }
}
