/*
 * Callback handed to the privacy page: each boolean it receives clears the first-run flag, then
 * recolours the overlay card and sets the continue button's clickability through the activity.
 */
package phone.automatic.call.recorder.arc.features.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OverlayResultHandler extends Lambda implements Function1 {

    final PermissionActivity activity;

    OverlayResultHandler(PermissionActivity activity) {
        super(1);
        this.activity = activity;
    }

    public final void onPermissionResult(boolean checked) {
        // Runs before the card update, so the flag is cleared whichever value arrives.
        activity.getPrefs().isFirstApp().set(false);
        PermissionActivity.applyOverlayResult(activity, checked);
    }

    @Override
    public Object invoke(Object obj) {
        onPermissionResult(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }
}
