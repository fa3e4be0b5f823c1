/*
 * Routes scheduler creation and lookup through two optional hooks held in volatile static fields.
 * createScheduler calls the supplied Callable directly when no init hook is present, otherwise
 * hands it to the hook, and rejects a null result either way. hookScheduler passes a scheduler
 * through the schedule hook, or returns it unchanged when there is no hook. Checked exceptions
 * from hooks or callables come out wrapped by Exceptions.propagate, while runtime exceptions and
 * errors are rethrown as they are.
 */
package scheduler.hooks;

import io.reactivex.Scheduler;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

public final class SchedulerPlugins {
    private static volatile Function<Callable<Scheduler>, Scheduler> initHook;
    private static volatile Function<Scheduler, Scheduler> scheduleHook;

    /**
     * Any Throwable from the hook, checked ones included, goes through Exceptions.propagate, and its result is
     * thrown.
     */
    static <T, R> R callHook(Function<T, R> throwingFunction, T t) {
        try {
            return throwingFunction.apply(t);
        }
        catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    static Scheduler applyScheduler(Function<Callable<Scheduler>, Scheduler> throwingFunction, Callable<Scheduler> callable) {
        Scheduler call = callHook(throwingFunction, callable);
        if (call == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return call;
    }

    static Scheduler callScheduler(Callable<Scheduler> callable) {
        try {
            Scheduler call = callable.call();
            // This NullPointerException is raised inside the try, so it too passes through Exceptions.propagate.
            if (call == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return call;
        }
        catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    public static Scheduler createScheduler(Callable<Scheduler> callable) {
        if (callable == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The volatile field is read once into a local, so the null check and the call see the
        // same hook even if the field changes concurrently.
        Function<Callable<Scheduler>, Scheduler> throwingFunction = initHook;
        if (throwingFunction == null) {
            return callScheduler(callable);
        }
        return applyScheduler(throwingFunction, callable);
    }

    public static Scheduler hookScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> throwingFunction = scheduleHook;
        if (throwingFunction == null) {
            return scheduler;
        }
        // Unlike createScheduler, a null returned by this hook is passed back unchecked.
        return callHook(throwingFunction, scheduler);
    }
}
