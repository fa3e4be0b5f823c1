/*
 * Returns a NotificationCompat.Builder for a channel id, first syncing the app's channels on
 * Android O and later. Only the call-recording channel is declared. Every other registered channel
 * is deleted, and the declared one is created again on each call. The builder always uses the id
 * passed in.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import phone.automatic.call.recorder.arc.R

object NotificationChannelHelper {
    @JvmStatic
    fun createChannelForResId(context: Context, channelIdStringResId: Int): NotificationCompat.Builder {
        // Resolves the string resource to the channel id, then delegates.
        return createChannel(context, context.getString(channelIdStringResId))
    }

    @JvmStatic
    fun createChannel(context: Context, channelId: String): NotificationCompat.Builder {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // add the channel
            val notificationChannelsMap = HashMap<String, NotificationChannel>()
            // call recordings
            val notificationChannel = NotificationChannel(context.getString(R.string.channel_id__call_recording),
                context.getString(R.string.channel_name__call_recording), NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = context.getString(R.string.channel_description__call_recording)
            notificationChannel.enableLights(false)
            // Passing null sound and attributes makes the channel's notifications silent.
            notificationChannel.setSound(null, null)
            notificationChannelsMap.put(notificationChannel.id, notificationChannel)
            // get running channels
            try {
                // Deletes each registered channel whose id is not in the map. A failure is
                // printed, and channel creation still goes ahead.
                val currentRunningChannels = notificationManager.notificationChannels
                for (it in currentRunningChannels) {
                    val id = it.id
                    if (!notificationChannelsMap.containsKey(id)) {
                        notificationManager.deleteNotificationChannel(id)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // apply the values
            for (notChannel in notificationChannelsMap.values) {
                // Creating a channel whose id already exists does not fail, so this is safe to
                // repeat on every call.
                notificationManager.createNotificationChannel(notChannel)
            }
        }
        // Below O the channel id has no effect on the platform, so the builder works on every API
        // level.
        return NotificationCompat.Builder(context, channelId)
    }

}
