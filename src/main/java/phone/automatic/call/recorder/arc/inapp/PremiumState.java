package phone.automatic.call.recorder.arc.inapp;

import com.f2prateek.rx.preferences2.Preference;

import call.settings.CallSettings;

import phone.automatic.call.recorder.arc.common.DialerApplication;

/**
 * The premium flag: the "isUpdateApp" setting, which the splash routing and every ad gate read.
 */
final class PremiumState {
    private PremiumState() {
    }

    static Preference<Boolean> premium() {
        return CallSettings.factory.getInstance(DialerApplication.getAppContext()).isUpdateApp();
    }
}
