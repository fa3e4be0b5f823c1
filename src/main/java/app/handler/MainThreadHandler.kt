/*
 * Creates Handlers bound to a Looper, optionally asynchronous, so that their messages are not held
 * back by sync barriers. mainHandler wraps an async main-looper Handler in a coroutine
 * HandlerContext, which the file-level suppression makes reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.HandlerDispatcher
import java.lang.reflect.Constructor

object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Any Throwable during creation leaves this null.
     */
    val mainHandler: HandlerDispatcher? = try {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    } catch (t: Throwable) {
        null
    }

    fun createHandler(
        looper: Looper,
        async: Boolean
    ): Handler {
        if (!async) {
            return Handler(looper)
        }

        // From API 28, the public static createAsync is called reflectively.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        }

        // Older versions use the hidden (Looper, Callback, boolean async) constructor.
        val constructor: Constructor<Handler>
        try {
            constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async construction.
            return Handler(looper)
        }

        return constructor.newInstance(looper, null, true)
    }
}
