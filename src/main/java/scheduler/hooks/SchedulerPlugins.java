package scheduler.hooks;

import d9.h_2;

import h9.b_2;

import i9.f_2;

import java.util.concurrent.Callable;

public final class SchedulerPlugins {
    /**
     * Hooks are volatile, and each is read once into a local so a concurrent reset cannot null it
     * between check and call.
     */
    private static volatile f_2<Callable<h_2>, h_2> initHook;
    private static volatile f_2<h_2, h_2> scheduleHook;

    /**
     * Any Throwable from the hook, checked ones included, goes through b_2.a, and its result is
     * thrown.
     */
    static <T, R> R callHook(f_2<T, R> throwingFunction, T t) {
        try {
            return throwingFunction.apply(t);
        }
        catch (Throwable e) {
            throw b_2.a(e);
        }
    }

    static h_2 applyScheduler(f_2<Callable<h_2>, h_2> throwingFunction, Callable<h_2> callable) {
        h_2 call = callHook(throwingFunction, callable);
        if (call == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return call;
    }

    static h_2 callScheduler(Callable<h_2> callable) {
        try {
            h_2 call = callable.call();
            // This NullPointerException is raised inside the try, so it too passes through b_2.a.
            if (call == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return call;
        }
        catch (Throwable e) {
            throw b_2.a(e);
        }
    }

    public static h_2 createScheduler(Callable<h_2> callable) {
        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        }
        f_2<Callable<h_2>, h_2> throwingFunction = initHook;
        if (throwingFunction == null) {
            return callScheduler(callable);
        }
        return applyScheduler(throwingFunction, callable);
    }

    public static h_2 hookScheduler(h_2 scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        f_2<h_2, h_2> throwingFunction = scheduleHook;
        if (throwingFunction == null) {
            return scheduler;
        }
        // Unlike createScheduler, the hook's result here is returned without a null check.
        return callHook(throwingFunction, scheduler);
    }
}
