/*
 * Checks for and requests the default dialer role with one code path per API level. Q and later
 * use RoleManager. M through P compare TelecomManager's default dialer package and send the
 * change-default-dialer intent. Below M, the check reports false and a request does nothing.
 * Requests use startActivityForResult, so the outcome arrives in onActivityResult under the given
 * requestCode.
 */
package app.dialer

import android.annotation.TargetApi
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telecom.TelecomManager
import androidx.fragment.app.Fragment

class DialerRoleHelper {

    companion object {
        @TargetApi(Build.VERSION_CODES.M)
        fun isDefaultDialer(context: Context): Boolean {
            val result: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = context.getSystemService(RoleManager::class.java)
                // A missing RoleManager counts as the role not being held.
                result = roleManager != null && roleManager.isRoleHeld("android.app.role.DIALER")
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                // True only when the system's default dialer package is this app's own package.
                result = telecomManager.defaultDialerPackage == context.packageName
            } else {
                result = false
            }
            return result
        }

        @TargetApi(Build.VERSION_CODES.M)
        fun requestDefaultDialer(activity: Activity, requestCode: Int) {
            val intent: Intent?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = activity.getSystemService(Context.ROLE_SERVICE) as RoleManager
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = Intent("android.telecom.action.CHANGE_DEFAULT_DIALER")
                intent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", activity.packageName)
            } else {
                intent = null
            }
            // Below M there is no intent, so no activity is started.
            if (intent != null) {
                activity.startActivityForResult(intent, requestCode)
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        fun requestDefaultDialerFromFragment(fragment: Fragment, requestCode: Int) {
            // Any exception is printed and swallowed, so the caller gets no result or error. This
            // includes a fragment with no context, where casting null to RoleManager throws.
            try {
                val intent: Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val roleManager = fragment.context?.getSystemService(Context.ROLE_SERVICE) as RoleManager
                    intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER)
                    fragment.startActivityForResult(intent, requestCode)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = Intent("android.telecom.action.CHANGE_DEFAULT_DIALER")
                    // If the fragment has no context, the package extra is null.
                    intent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", fragment.context?.packageName)
                    fragment.startActivityForResult(intent, requestCode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
