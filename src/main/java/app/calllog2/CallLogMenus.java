package app.calllog2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.o_2;

import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import phone.automatic.call.recorder.arc.R;

import w8.b_2;
import w8.d_2;

public class CallLogMenus {
    /**
     * Builds the call filter menu; item order is the on-screen order, and only "All Calls" starts
     * selected.
     */
    public static PowerMenu createFilterMenu(final Context context, o_2 lifecycleOwner, d_2<PowerMenuItem> callback) {
        return new PowerMenu.Builder(context)
                .k(new PowerMenuItem("All Calls",true))
                .k(new PowerMenuItem("Incoming Calls", false))
                .k(new PowerMenuItem("Outgoing Calls", false))
                .k(new PowerMenuItem("Missed Calls", false))
                .k(new PowerMenuItem("Reject Calls", false))
                .k(new PowerMenuItem("Blocked Calls", false))
                .n(true)
                .p(lifecycleOwner)
                .m(b_2.SHOWUP_TOP_LEFT)
                .r(30)
                .s(10)
                .w(ContextCompat.c(context, R.color.colorWhite))
                .v(Color.WHITE)
                .q(ContextCompat.c(context, R.color.colorBlue))
                .u(ContextCompat.c(context, R.color.colorBlue))
                .y(13)
                .x(17)
                .z(Typeface.create("sans-serif-light", Typeface.NORMAL))
                .t(callback)
                .o(Lifecycle.Event.ON_CREATE, 0)
                .l();
    }
    /**
     * Sort menu offering Phone, Name and Date, with only Phone created selected.
     */
    public static PowerMenu createSortMenu(final Context context, o_2 lifecycleOwner, d_2<PowerMenuItem> callback) {
        return new PowerMenu.Builder(context)
                .k(new PowerMenuItem("Phone",true))
                .k(new PowerMenuItem("Name", false))
                .k(new PowerMenuItem("Date", false))
                .n(true)
                .p(lifecycleOwner)
                .m(b_2.SHOWUP_TOP_LEFT)
                .r(30)
                .s(10)
                .w(ContextCompat.c(context, R.color.colorWhite))
                .v(Color.WHITE)
                .q(ContextCompat.c(context, R.color.colorBlue))
                .u(ContextCompat.c(context, R.color.colorBlue))
                .y(13)
                .x(17)
                .z(Typeface.create("sans-serif-light", Typeface.NORMAL))
                .t(callback)
                .o(Lifecycle.Event.ON_CREATE, 0)
                .l();
    }
}
