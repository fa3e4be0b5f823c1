/*
 * Builds the two popup menus for the call-log list, one to pick which calls to show and one to
 * pick a sort key, with identical styling: rounded blue panels, white centered light text,
 * dismissal on a click and a top-left show-up animation. Each factory takes the caller's
 * LifecycleOwner, which the menu is bound to, and the click listener that receives the chosen
 * item.
 */
package app.calllog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import phone.automatic.call.recorder.arc.R;

import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

public class CallLogMenus {
    /**
     * Returns a six-entry filter menu whose first item, All Calls, starts selected, and
     * setInitializeRule with position 0 matches that default at the ON_CREATE event. The item
     * order is the position the listener reports, so reordering the addItem calls changes what
     * each position means to the caller.
     */
    public static PowerMenu createFilterMenu(final Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener<PowerMenuItem> callback) {
        return new PowerMenu.Builder(context)
                .addItem(new PowerMenuItem("All Calls",true))
                .addItem(new PowerMenuItem("Incoming Calls", false))
                .addItem(new PowerMenuItem("Outgoing Calls", false))
                .addItem(new PowerMenuItem("Missed Calls", false))
                .addItem(new PowerMenuItem("Reject Calls", false))
                .addItem(new PowerMenuItem("Blocked Calls", false))
                .setAutoDismiss(true)
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT)
                .setMenuRadius(30)
                .setMenuShadow(10)
                .setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(ContextCompat.getColor(context, R.color.colorBlue))
                .setSelectedMenuColor(ContextCompat.getColor(context, R.color.colorBlue))
                .setTextSize(13)
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
                .setOnMenuItemClickListener(callback)
                .setInitializeRule(Lifecycle.Event.ON_CREATE, 0)
                .build();
    }
    /**
     * Returns a three-entry sort menu with Phone, Name and Date in that order and Phone
     * preselected; apart from the items it is configured the same as the filter menu, so a style
     * change must be made in both builders.
     */
    public static PowerMenu createSortMenu(final Context context, LifecycleOwner lifecycleOwner, OnMenuItemClickListener<PowerMenuItem> callback) {
        return new PowerMenu.Builder(context)
                .addItem(new PowerMenuItem("Phone",true))
                .addItem(new PowerMenuItem("Name", false))
                .addItem(new PowerMenuItem("Date", false))
                .setAutoDismiss(true)
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.SHOWUP_TOP_LEFT)
                .setMenuRadius(30)
                .setMenuShadow(10)
                .setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(ContextCompat.getColor(context, R.color.colorBlue))
                .setSelectedMenuColor(ContextCompat.getColor(context, R.color.colorBlue))
                .setTextSize(13)
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL))
                .setOnMenuItemClickListener(callback)
                .setInitializeRule(Lifecycle.Event.ON_CREATE, 0)
                .build();
    }
}
