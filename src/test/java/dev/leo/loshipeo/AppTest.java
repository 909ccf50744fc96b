package dev.leo.loshipeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.qtf.textwapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** The store is a process-wide singleton: each test starts from a new, empty one. */
    @Before
    public void emptyStore() throws Exception {
        Field instance = JSONTemplateDatabase.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void launcherStartsMainActivityWithEmptyList() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.qtf.textwapp");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.mainActivityFragmentContainer) instanceof MainActivityFragment);
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(Arrays.asList(), titles(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_empty).getVisibility());
    }

    @Test
    public void addStoresTemplateAndListShowsIt() {
        MainActivity main = launch();
        clickMenu(main, R.id.newTemplateEntryMenu);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        NewListEntryActivity editor = editor(started);

        type(editor, "", "Hello");
        clickMenu(editor, R.id.newListItemSaveButton);
        assertEquals("Title cannot be empty", ShadowToast.getTextOfLatestToast());
        type(editor, "Greeting", "");
        clickMenu(editor, R.id.newListItemSaveButton);
        assertEquals("Contents cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(0, new JSONTemplateDatabase(main).getNumTemplates());

        type(editor, "Greeting", "Hello");
        clickMenu(editor, R.id.newListItemSaveButton);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        returnTo(main, started, editor);

        assertEquals("Hello", new JSONTemplateDatabase(main).getTemplateAt(0).getContents());
        assertEquals(Arrays.asList("Greeting"), titles(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ly_empty).getVisibility());
    }

    @Test
    public void editReplacesOnlyThatRow() {
        seed("A", "B");
        MainActivity main = launch();
        IntentForResult started = clickEdit(main, 1);
        NewListEntryActivity editor = editor(started);
        assertEquals("B", ((EditText) editor.findViewById(R.id.entryTitleEditText)).getText().toString());
        assertEquals("B text", ((EditText) editor.findViewById(R.id.entryContentEditText)).getText().toString());

        type(editor, "B2", "B2 text");
        clickMenu(editor, R.id.newListItemSaveButton);
        returnTo(main, started, editor);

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

        assertEquals(Arrays.asList("B"), titles(main));
        assertEquals("B", new JSONTemplateDatabase(main).getTemplateAt(0).getTitle());
    }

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
        return Robolectric.buildActivity(NewListEntryActivity.class, started.intent).setup().get();
    }

    private static void clickMenu(Activity activity, int id) {
        assertTrue(((Toolbar) activity.findViewById(R.id.tootlbar)).getMenu().performIdentifierAction(id, 0));
    }

    private static IntentForResult clickEdit(MainActivity main, int row) {
        RecyclerView list = main.findViewById(R.id.templateButtonsRecyclerView);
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
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    private static List<String> titles(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.templateButtonsRecyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
