package phone.automatic.call.recorder.arc.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import call.settings.CallSettings;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.permission.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {

    @After
    public void unpaid() {
        BillingClient.setPaid(false);
    }

    @Test
    public void continueBuysTheChosenPlanOnlyWhenPaidThenSavesAndMovesOn() {
        InAppActivity paywall = Robolectric.buildActivity(InAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        paywall.findViewById(R.id.viewWeek).performClick();
        assertNotNull(((ImageView) paywall.findViewById(R.id.checkboxWeek)).getDrawable());
        assertNull(((ImageView) paywall.findViewById(R.id.checkboxYear)).getDrawable());

        paywall.findViewById(R.id.viewContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppPreferences.getInstance().getSavedBuyInapp());
        assertFalse(CallSettings.factory.getInstance(paywall).isUpdateApp().get());
        assertNull(shadowOf(paywall).getNextStartedActivity());

        BillingClient.setPaid(true);
        paywall.findViewById(R.id.viewContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Purchase> owned = new ArrayList<>();
        InAppActivity.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                (result, purchases) -> owned.addAll(purchases));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("buyweek"), owned.get(0).getProducts());
        assertTrue(owned.get(0).isAcknowledged());
        assertEquals("1", AppPreferences.getInstance().getSavedBuyInapp());
        assertTrue(CallSettings.factory.getInstance(paywall).isUpdateApp().get());
        assertEquals(PermissionActivity.class.getName(), shadowOf(paywall).getNextStartedActivity().getComponent().getClassName());
        assertTrue(paywall.isFinishing());
    }
}
