/*
 * Shared stateless factory whose invoke builds a new PermissionFragment; PermissionActivity wraps
 * it in a lazy holder, so the pager's second page is created on first access.
 */
package phone.automatic.call.recorder.arc.features.permission;

import onboarding.PermissionFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PermissionListPageFactory extends Lambda<PermissionFragment> implements Function0<PermissionFragment> {
    public static final PermissionListPageFactory INSTANCE = new PermissionListPageFactory();

    PermissionListPageFactory() {
        super(0);
    }

    @Override
    public final PermissionFragment invoke() {
        return new PermissionFragment();
    }
}
