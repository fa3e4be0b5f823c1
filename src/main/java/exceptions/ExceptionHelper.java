/*
 * Helpers for adding a suppressed exception by reflection and for creating a Random. A nested
 * holder class looks up the reflective Method objects once, when the class is first used.
 * addSuppressed relies on that lookup and silently does nothing when no matching method was found.
 */
package exceptions;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

import java.lang.reflect.Method;

public class ExceptionHelper {
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // The first use of SuppressionMethods runs its static lookup; later calls reuse the stored
        // Method.
        Method method = SuppressionMethods.addSuppressedMethod;
        // A null method means Throwable had no public addSuppressed(Throwable), so the call is
        // skipped rather than failing.
        if (method != null) {
            try {
                method.invoke(cause, exception);
            } catch (Throwable e) {
                // Method.invoke wraps errors thrown by the target in InvocationTargetException;
                // that wrapper or any reflection error is rethrown unchecked as it stands.
                throw sneakyThrow(e);
            }
        }
    }

    /**
     * Each call returns a new FallbackThreadLocalRandom instead of a shared one.
     */
    public Random createDefault() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so any Throwable passes the compiler's
        // checked-exception rules; the declared return type only lets callers write throw.
        throw (T) thrown;
    }

    // Looks up Throwable.addSuppressed(Throwable) and Throwable.getSuppressed() by reflection.
    private static final class SuppressionMethods {

        public static final SuppressionMethods INSTANCE = new SuppressionMethods();

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            Method method;
            Object obj;
            // getMethods returns public methods, including inherited ones, in no guaranteed order.
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            int length = throwableMethods.length;
            int i = 0;
            while (true) {
                // method stays null unless the second loop sets it.
                method = null;
                if (i >= length) {
                    // Running off the end of the array leaves obj null, so addSuppressedMethod
                    // becomes null.
                    obj = null;
                    break;
                }
                obj = throwableMethods[i];
                Method it = (Method) obj;
                boolean areEqual = Intrinsics.areEqual(it.getName(), "addSuppressed");
                if (areEqual) {
                    Class<?>[] parameterTypes = it.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // singleOrNull yields null unless there is exactly one parameter, so only
                    // addSuppressed with one parameter of type Throwable matches.
                    areEqual = Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class);
                }
                if (areEqual) {
                    break;
                }
                i++;
            }
            addSuppressedMethod = (Method) obj;
            int j = 0;
            while (true) {
                if (j >= length) {
                    break;
                }
                Method it = throwableMethods[j];
                // Matched by name only, because getSuppressed takes no parameters; the first match
                // wins.
                if (Intrinsics.areEqual(it.getName(), "getSuppressed")) {
                    method = it;
                    break;
                }
                j++;
            }
            getSuppressedMethod = method;
        }
    }
}
