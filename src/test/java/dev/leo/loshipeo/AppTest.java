/*
 * Drives the app end to end under Robolectric: the list screen, adding, editing, deleting and
 * sending templates, ads, the rating prompt, and saving, export and import of the store. Each test
 * first clears the store's singleton, seeds templates through it when needed, then builds
 * activities and clicks toolbar items and list rows as a user would. A result from the editor is
 * handed back to the list screen by hand with returnTo, and the main looper is idled before the
 * list is read. Checks cover both what the screens show and what a newly built store reads back
 * from saved data.
 */
package dev.leo.loshipeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.qtf.textwapp.R;
import com.teltezo.tts.ExtraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** The store is a process-wide singleton: each test starts as a new process, with a new one. */
    @Before
    public void newProcess() throws Exception {
        // The field is looked up by name, so renaming it in JSONTemplateDatabase breaks every test
        // here with NoSuchFieldException.
        Field instance = JSONTemplateDatabase.class.getDeclaredField("ourInstance");
        // setAccessible lets the write succeed even if the field is private; static fields outlive
        // a single test, so without this reset one test's templates would leak into the next.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void launcherStartsMainActivityWithEmptyList() {
        // Confirms the manifest names App as the application class and that the launcher intent
        // resolves to MainActivity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.qtf.textwapp");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.mainActivityFragmentContainer) instanceof MainActivityFragment);
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(Arrays.asList(), titles(activity));
        // With no templates seeded the list has no rows, so the empty-state view must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_empty).getVisibility());
    }

    @Test
    public void addStoresTemplateAndListShowsIt() {
        MainActivity main = launch();
        clickMenu(main, R.id.newTemplateEntryMenu);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        NewListEntryActivity editor = editor(started);

        // An empty title is rejected first, then an empty contents; each leaves a toast, keeps the
        // editor open and writes nothing to the store.
        type(editor, "", "Hello");
        clickMenu(editor, R.id.newListItemSaveButton);
        assertEquals("Title cannot be empty", ShadowToast.getTextOfLatestToast());
        type(editor, "Greeting", "");
        clickMenu(editor, R.id.newListItemSaveButton);
        assertEquals("Contents cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // A new JSONTemplateDatabase reads only saved data, so zero here means nothing was
        // persisted.
        assertEquals(0, new JSONTemplateDatabase(main).getNumTemplates());

        type(editor, "Greeting", "Hello");
        clickMenu(editor, R.id.newListItemSaveButton);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        returnTo(main, started, editor);

        assertEquals("Hello", new JSONTemplateDatabase(main).getTemplateAt(0).getContents());
        assertEquals(Arrays.asList("Greeting"), titles(main));
        // After the save the empty-state view is INVISIBLE, not GONE, and the list shows the one
        // new row.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ly_empty).getVisibility());
    }

    @Test
    public void editReplacesOnlyThatRow() {
        seed("A", "B");
        MainActivity main = launch();
        IntentForResult started = clickEdit(main, 1);
        NewListEntryActivity editor = editor(started);
        // The editor opened from row 1 must be filled with that row's template, so "B" and "B
        // text" from seed.
        assertEquals("B", ((EditText) editor.findViewById(R.id.entryTitleEditText)).getText().toString());
        assertEquals("B text", ((EditText) editor.findViewById(R.id.entryContentEditText)).getText().toString());

        type(editor, "B2", "B2 text");
        clickMenu(editor, R.id.newListItemSaveButton);
        returnTo(main, started, editor);

        // Only row 1 changes; row 0 keeps its title "A".
        assertEquals(Arrays.asList("A", "B2"), titles(main));
        assertEquals("B2 text", new JSONTemplateDatabase(main).getTemplateAt(1).getContents());
    }

    @Test
    public void deleteRemovesThatRow() {
        seed("A", "B");
        MainActivity main = launch();
        IntentForResult started = clickEdit(main, 0);
        NewListEntryActivity editor = editor(started);

        clickMenu(editor, R.id.newListItemDeleteButton);
        assertEquals("Successfully deleted", ShadowToast.getTextOfLatestToast());
        returnTo(main, started, editor);

        // Deleting row 0 of A,B leaves B, which moves to index 0 both on screen and in saved data.
        assertEquals(Arrays.asList("B"), titles(main));
        assertEquals("B", new JSONTemplateDatabase(main).getTemplateAt(0).getTitle());
    }

    @Test
    public void sendStartsChatAppWithRowContentsAtClickTime() {
        seed("A", "B");
        MainActivity main = launch();
        // Idling binds the rows before the store is changed, so the send below must read contents
        // from the store at click time, not from the bound row.
        titles(main);
        Template edited = new Template();
        edited.setTitle("B");
        edited.setContents("B changed");
        JSONTemplateDatabase.getInstance(main).editTemplateAt(1, edited);

        RecyclerView list = main.findViewById(R.id.templateButtonsRecyclerView);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).performClick();

        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The send intent is aimed at a single package by name.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("B changed", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void interstitialShowsAtMostOncePer30SecondsAndActionAlwaysRuns() {
        List<String> ran = new ArrayList<>();
        showInterstitial(ran, "first");
        assertEquals(1, shows());
        showInterstitial(ran, "within 30 s");
        assertEquals(1, shows());

        // Setting the stored time in preferences "PF" under key "d" to 31 s ago puts the last show
        // outside the 30-second window without waiting.
        RuntimeEnvironment.getApplication().getSharedPreferences("PF", Context.MODE_PRIVATE).edit()
                .putLong("d", System.currentTimeMillis() - 31_000).commit();
        showInterstitial(ran, "after 30 s");
        assertEquals(2, shows());
        // The action runs on every call, including the one within 30 s when no ad was shown.
        assertEquals(Arrays.asList("first", "within 30 s", "after 30 s"), ran);
    }

    @Test
    public void bannersFollowTheLifecycleOfBothScreens() {
        // Each setup runs create, start and resume, then pause, so each screen should log loadAd,
        // resume and pause in that order.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        Robolectric.buildActivity(NewListEntryActivity.class).setup().pause();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // The "Ads" tag also carries interstitial lines, so only banner lines are kept.
            if (item.msg.startsWith("banner")) calls.add(item.msg);
        }
        assertEquals(Arrays.asList("banner loadAd", "banner resume", "banner pause",
                "banner loadAd", "banner resume", "banner pause"), calls);
    }

    @Test
    public void ratingPromptOnFirstStartThenAfterFourLaunches() {
        launch();
        // The first launch shows the rating dialog; launches two and three add none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        launch();
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        MainActivity fourth = launch();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click handler's work is posted, so idling the main looper runs it before the store
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(fourth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.qtf.textwapp", store.getDataString());

        launch();
        // After Rate, a fifth launch shows no new dialog, so the count stays at two.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void templatesAreReadBackAfterRestart() throws Exception {
        seed("A", "B");
        // Clearing the singleton without clearing preferences mimics a restart: the new store must
        // read A and B back from saved data.
        newProcess();
        assertEquals(Arrays.asList("A", "B"), titles(launch()));
        assertEquals("B text", JSONTemplateDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getTemplateAt(1).getContents());
    }

    @Test
    public void exportedTemplatesImportIntoEmptyAndFilledStores() throws Exception {
        seed("A", "B");
        String exported = JSONTemplateDatabase.getInstance(RuntimeEnvironment.getApplication()).getExportData();

        // Clearing both preferences and singleton gives an empty store, so the import alone yields
        // A,B.
        newDevice();
        assertTrue(JSONTemplateDatabase.getInstance(RuntimeEnvironment.getApplication()).importFromData(exported));
        assertEquals(Arrays.asList("A", "B"), savedTitles());

        newDevice();
        seed("C");
        assertTrue(JSONTemplateDatabase.getInstance(RuntimeEnvironment.getApplication()).importFromData(exported));
        // Import into a filled store keeps its templates and appends the imported ones after them:
        // C, then A, B.
        assertEquals(Arrays.asList("C", "A", "B"), savedTitles());
    }

    @Test
    public void importRefusesBadJsonAndKeepsStore() {
        seed("A");
        // The cases are text that is not JSON, empty text, the JSON literal null, and an object
        // with no template list.
        for (String data : Arrays.asList("not json", "", "null", "{}")) {
            // Resetting toasts makes sure the "Invalid format" checked below comes from this
            // input, not the previous one.
            ShadowToast.reset();
            assertFalse(data, JSONTemplateDatabase.getInstance(RuntimeEnvironment.getApplication()).importFromData(data));
            assertEquals("Invalid format", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("A"), savedTitles());
            // Both the saved data and the in-memory singleton must still hold exactly the one
            // seeded template.
            assertEquals(1, JSONTemplateDatabase.getInstance(RuntimeEnvironment.getApplication()).getNumTemplates());
        }
    }

    private static void showInterstitial(List<String> ran, String action) {
        ExtraUtils.Companion.showInterstitial(() -> {
            ran.add(action);
            // The action is a Kotlin function returning Unit, so the lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /** ExtraUtils logs each show of the interstitial. */
    private static int shows() {
        // Counts every log line tagged "AdMob", so it is only right while nothing else logs under
        // that tag.
        return ShadowLog.getLogsForTag("AdMob").size();
    }

    /** Another device: a new process with nothing stored. */
    private void newDevice() throws Exception {
        // The default shared preferences are where the store's data is taken to live; wiping them
        // leaves nothing stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        newProcess();
    }

    /** What a new store reads from the preferences. */
    private static List<String> savedTitles() {
        JSONTemplateDatabase database = new JSONTemplateDatabase(RuntimeEnvironment.getApplication());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < database.getNumTemplates(); i++) {
            titles.add(database.getTemplateAt(i).getTitle());
        }
        return titles;
    }

    /**
     * Adds to the singleton and then calls saveDb, so both the live store and a newly built store
     * see the templates; contents are the title plus " text", e.g. "B" gives "B text".
     */
    private static void seed(String... titles) {
        JSONTemplateDatabase database = JSONTemplateDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (String title : titles) {
            Template template = new Template();
            template.setTitle(title);
            template.setContents(title + " text");
            database.addTemplate(template);
        }
        database.saveDb();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static NewListEntryActivity editor(IntentForResult started) {
        // Starts the editor with the very intent the list screen asked for, so it sees the same
        // extras, such as which row to edit.
        return Robolectric.buildActivity(NewListEntryActivity.class, started.intent).setup().get();
    }

    private static void clickMenu(Activity activity, int id) {
        // performIdentifierAction returns true only if the toolbar menu handled the item, so a
        // missing or unhandled id fails here.
        assertTrue(((Toolbar) activity.findViewById(R.id.tootlbar)).getMenu().performIdentifierAction(id, 0));
    }

    private static IntentForResult clickEdit(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.templateButtonsRecyclerView);
        // The row's view holder exists only if it is laid out, so the list must already be bound,
        // as launch's setup does.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.editButton).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static void type(Activity editor, String title, String contents) {
        ((EditText) editor.findViewById(R.id.entryTitleEditText)).setText(title);
        ((EditText) editor.findViewById(R.id.entryContentEditText)).setText(contents);
    }

    /** The editor finished with its result, which the list screen then receives. */
    private static void returnTo(MainActivity main, IntentForResult started, Activity editor) {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not deliver results between separately built activities, so the
        // editor's result intent is passed to the list screen here.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    private static List<String> titles(MainActivity main) {
        // Idling runs posted layout and adapter updates first; only attached children are read,
        // which is every row for the short lists used here.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.templateButtonsRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
