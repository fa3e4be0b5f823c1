/*
 * Shared stateless factory whose invoke builds a new SummaryFragment; PermissionActivity's lazy
 * holder calls it once, creating the pager's fourth page on first access.
 */
package phone.automatic.call.recorder.arc.features.permission;

import onboarding.SummaryFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SummaryPageFactory extends Lambda<SummaryFragment> implements Function0<SummaryFragment> {
    public static final SummaryPageFactory INSTANCE = new SummaryPageFactory();

    SummaryPageFactory() {
        super(0);
    }

    @Override
    public final SummaryFragment invoke() {
        return new SummaryFragment();
    }
}
