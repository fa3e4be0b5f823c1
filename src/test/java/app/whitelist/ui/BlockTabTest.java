/*
 * Runs the block tab of MainActivity, a pager with a blacklist page and a whitelist page, against
 * three blocked numbers and two whitelisted numbers written to the app database in setUp. openTab
 * launches the activity, optionally with the dialer role, switches to the tab and keeps its
 * fragment. page, rows, tapRow and sortBy then act on the child pages, idling the main looper for
 * a second around each step. The tests check listing, removal, sorting and search on both pages,
 * the call-blocking switch that copies the blacklist into the system blocked-number provider, and
 * the role request the switch makes when the role is missing.
 */
package app.whitelist.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.BlockedNumberContract.BlockedNumbers;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.calllog3.DialEntry;
import app.calllog3.DialTarget;
import phone.automatic.call.recorder.arc.AppStartTest;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.common.DialerApplication;
import phone.automatic.call.recorder.arc.data.QkDatabase;
import phone.automatic.call.recorder.arc.features.main.MainActivity;

/** The block tab (tab 2 of MainActivity): blacklist and whitelist pages and the call-blocking switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class BlockTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * DialerApplication's database is shared with the app under test, so the rows setUp writes are
     * the ones the pages load.
     */
    private final QkDatabase db = DialerApplication.database;
    private MainActivity main;
    private Fragment blockTab;

    @Before
    public void setUp() {
        AppStartTest.providers();
        shadowOf(app).grantPermissions(AppStartTest.PERMISSIONS);
        // Insertion order bob, Carl, Amy is also the Date order; by phone the order is Carl, Amy,
        // bob.
        db.userBlockDao().insertBlock(new DialTarget("5550300", "bob", ""));
        db.userBlockDao().insertBlock(new DialTarget("5550100", "Carl", ""));
        db.userBlockDao().insertBlock(new DialTarget("5550200", "Amy", ""));
        // Whitelist insertion order is Wes, then Val; Val has the lower number.
        db.userWhiteListDao().insertWhitelist(new DialEntry("5550900", "Wes", ""));
        db.userWhiteListDao().insertWhitelist(new DialEntry("5550800", "Val", ""));
    }

    private void openTab(boolean dialerRole) {
        if (dialerRole) shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isPlayAudio", false)).setup().get();
        // Clicking containerAnalytic shows the block tab, which is then taken as the third
        // fragment of the activity.
        main.findViewById(R.id.containerAnalytic).performClick();
        idle();
        blockTab = main.getSupportFragmentManager().getFragments().get(2);
    }

    private static void idle() {
        // A second of idle time rather than a plain idle also runs posts made with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Draws the screen once, as the display does: a ViewPager moves to its page while it is drawn. */
    private void draw() {
        View screen = main.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The root view of page 0 (blacklist) or 1 (whitelist). */
    private View page(int index) {
        // The pages are the tab's child fragments, in pager order.
        return blockTab.getChildFragmentManager().getFragments().get(index).requireView();
    }

    private static List<String> rows(View page) {
        idle();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        // Only laid-out rows are read, so each list must fit the 800 dp screen set in @Config.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textNameOrNumber)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.textNumber)).getText());
        }
        return rows;
    }

    private static void tapRow(View page, int row) {
        ((RecyclerView) page.findViewById(R.id.recyclerView)).getChildAt(row).findViewById(R.id.relativeUnBlock).performClick();
        idle();
    }

    private List<String> systemBlocked() {
        List<String> numbers = new ArrayList<>();
        // Reads the system blocked-number list, which the switch and row removals update.
        try (Cursor c = app.getContentResolver().query(BlockedNumbers.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) numbers.add(c.getString(c.getColumnIndexOrThrow(BlockedNumbers.COLUMN_ORIGINAL_NUMBER)));
        }
        return numbers;
    }

    private int background() {
        // The container is black while the blacklist page shows and white for the whitelist page.
        return ((ColorDrawable) main.findViewById(R.id.container).getBackground()).getColor();
    }

    private String state() {
        return ((TextView) blockTab.requireView().findViewById(R.id.textBlockState)).getText().toString();
    }

    @Test
    public void pagesListBothTablesRemoveRowsAndTheSwitchFillsTheSystemList() throws Exception {
        openTab(true);
        // Before any sort is picked, rows keep insertion order.
        assertEquals(List.of("bob 5550300", "Carl 5550100", "Amy 5550200"), rows(page(0)));
        assertEquals(main.getColor(R.color.colorBlack), background());
        assertEquals("Disabled", state());
        // The title takes the first letter of the first row's name as written, so "bob" gives a
        // lowercase b.
        assertEquals("b", ((TextView) page(0).findViewById(R.id.textNameTitle)).getText().toString());
        AppStartTest.screen(main);

        // Turning the switch on with the role held copies every blocked number, in table order,
        // into the system list and saves the preference.
        blockTab.requireView().findViewById(R.id.imageBlockToggle).performClick();
        assertEquals("Enabled", state());
        assertEquals(List.of("5550300", "5550100", "5550200"), systemBlocked());
        assertTrue((Boolean) main.getPrefs().isCallBlocking().get());
        // Removing Carl (row 1) while blocking is on drops him from both the table and the system
        // list.
        tapRow(page(0), 1);
        assertEquals(List.of("bob 5550300", "Amy 5550200"), rows(page(0)));
        assertNull(db.userBlockDao().findBlock("5550100"));
        assertEquals(List.of("5550300", "5550200"), systemBlocked());
        // Turning the switch off empties the system list, while the app table keeps bob and Amy.
        blockTab.requireView().findViewById(R.id.imageBlockToggle).performClick();
        assertEquals("Disabled", state());
        assertEquals(List.of(), systemBlocked());

        blockTab.requireView().findViewById(R.id.cardWhitelist).performClick();
        idle();
        draw();
        assertEquals(1, ((ViewPager) blockTab.requireView().findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(main.getColor(R.color.colorWhite), background());
        assertEquals(List.of("Wes 5550900", "Val 5550800"), rows(page(1)));
        // Row 0 is tapped twice because each removal moves the next row to the top.
        tapRow(page(1), 0);
        tapRow(page(1), 0);
        assertEquals(List.of(), rows(page(1)));
        assertEquals(List.of(), db.userWhiteListDao().getAll());
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.textEmpty).getVisibility());
        // Back on the blacklist page, which still holds bob and Amy.
        blockTab.requireView().findViewById(R.id.cardBlacklist).performClick();
        idle();
        draw();
        assertEquals(main.getColor(R.color.colorBlack), background());
        tapRow(page(0), 0);
        tapRow(page(0), 0);
        assertEquals(List.of(), db.userBlockDao().getAll());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.textEmpty).getVisibility());
    }

    @Test
    public void searchMatchesNameOrNumberAndEachSortOrdersTheRows() {
        openTab(true);
        View blacklist = page(0);
        // Position 1 sorts by name with a case-sensitive comparison, so both capitalised names
        // come before "bob".
        sortBy(blacklist.findViewById(R.id.sortButton), 1);
        assertEquals(List.of("Amy 5550200", "Carl 5550100", "bob 5550300"), rows(blacklist));
        // Phone order is 5550100, 5550200, 5550300.
        sortBy(blacklist.findViewById(R.id.sortButton), 0);
        assertEquals(List.of("Carl 5550100", "Amy 5550200", "bob 5550300"), rows(blacklist));
        // Date order matches the order the rows were inserted.
        sortBy(blacklist.findViewById(R.id.sortButton), 2);
        assertEquals(List.of("bob 5550300", "Carl 5550100", "Amy 5550200"), rows(blacklist));
        View whitelist = page(1);
        sortBy(whitelist.findViewById(R.id.layoutSort), 0);
        assertEquals(List.of("Val 5550800", "Wes 5550900"), rows(whitelist));
        // The whitelist's date order puts Wes, inserted first, ahead of Val.
        sortBy(whitelist.findViewById(R.id.layoutSort), 2);
        assertEquals(List.of("Wes 5550900", "Val 5550800"), rows(whitelist));

        for (View page : List.of(blacklist, whitelist)) {
            EditText search = page.findViewById(R.id.search);
            // The blacklist query matches "rl" inside a name, and the whitelist query matches the
            // start of a number.
            search.setText(page == blacklist ? "rl" : "55508");
            assertEquals(List.of(page == blacklist ? "Carl 5550100" : "Val 5550800"), rows(page));
            if (page == blacklist) {
                Spanned name = (Spanned) ((TextView) page.findViewById(R.id.textNameOrNumber)).getText();
                // The matched text is styled: the span starts at index 2, where "rl" begins in
                // "Carl".
                assertEquals(2, name.getSpanStart(name.getSpans(0, name.length(), StyleSpan.class)[0]));
            }
            search.setText("zzz");
            assertEquals(List.of(), rows(page));
            search.setText("");
            assertEquals(page == blacklist ? 3 : 2, rows(page).size());
            // After the query is cleared, a sort picked then still applies to the full list.
            sortBy(page.findViewById(page == blacklist ? R.id.sortButton : R.id.layoutSort), 1);
            assertEquals(page == blacklist ? "Amy 5550200" : "Val 5550800", rows(page).get(0));
        }
    }

    /** Opens the sort menu with its button and picks the item at position (Phone, Name, Date). */
    private void sortBy(View button, int position) {
        button.performClick();
        idle();
        ListView menu = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // performItemClick is given the child view at that position as well as the position and
        // the id.
        menu.performItemClick(menu.getChildAt(position), position, position);
        idle();
    }

    /**
     * Searches depth-first for the first ListView inside the popup's content, so the lookup does
     * not depend on the menu's view ids.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void switchWithoutTheRoleAsksForItAndTogglesWhenItComesBack() {
        openTab(false);
        View toggle = blockTab.requireView().findViewById(R.id.imageBlockToggle);
        toggle.performClick();
        // Without the role, the switch starts the role request for a result and leaves the state
        // and the system list untouched.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        assertEquals("Disabled", state());
        assertEquals(List.of(), systemBlocked());
        // A cancelled result keeps blocking off.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Disabled", state());

        toggle.performClick();
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The role is granted before the OK result arrives, so handling that result completes
        // turning blocking on.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("Enabled", state());
        assertEquals(List.of("5550300", "5550100", "5550200"), systemBlocked());
        assertTrue((Boolean) main.getPrefs().isCallBlocking().get());
    }
}
