/*
 * Shared stateless factory whose invoke builds a new AccessibilityFragment; PermissionActivity
 * wraps it in a lazy holder, so the pager's third page is made on first access.
 */
package phone.automatic.call.recorder.arc.features.permission;

import onboarding.AccessibilityFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IntroPageFactory extends Lambda<AccessibilityFragment> implements Function0<AccessibilityFragment> {
    public static final IntroPageFactory INSTANCE = new IntroPageFactory();

    IntroPageFactory() {
        super(0);
    }

    @Override
    public final AccessibilityFragment invoke() {
        return new AccessibilityFragment();
    }
}
