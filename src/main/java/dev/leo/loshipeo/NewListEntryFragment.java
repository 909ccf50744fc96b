/*
 * Shows a screen for creating or editing one template, and picks the mode by whether a position
 * argument was supplied through getInstance(int). onCreate fixes the mode and fetches the shared
 * database, and onCreateView fills the fields from a copy of the stored template. The menu handler
 * saves or deletes through the database, calls saveDb, sets RESULT_OK on the host Activity and
 * finishes it. Nothing is written unless both title and contents are non-empty.
 */
package dev.leo.loshipeo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qtf.textwapp.R;

@SuppressLint("WrongConstant")
public class NewListEntryFragment extends Fragment {

    private static final String FRAG_INT_POSITION_ARG = "lorvofen.ttfw.com.texttemplatesforwhatsapp_FRAG_INT_POSITION_ARG";
    EditText titleEdit;
    EditText contentEdit;
    TemplateDatabase database;
    /**
     * Set in onCreate from the presence of arguments; it decides both which menu is inflated and
     * whether saving edits or adds.
     */
    boolean editRequested = false;

    // default value -1 to signify add
    int index = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
        database = JSONTemplateDatabase.getInstance(getContext());
        if (getArguments() != null) {
            editRequested = true;
        } else {
            editRequested = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_list_item_fragment_layout, container, false);
        titleEdit = view.findViewById(R.id.entryTitleEditText);
        contentEdit = view.findViewById(R.id.entryContentEditText);
        Bundle args = getArguments();
        if (args != null) {
            // Save and delete later use this position in the database list.
            index = args.getInt(FRAG_INT_POSITION_ARG);
            // getTemplateAt returns a copy, so typing in the fields does not alter the stored
            // template before save.
            Template template = database.getTemplateAt(index);
            titleEdit.setText(template.getTitle());
            contentEdit.setText(template.getContents());
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (editRequested) {
            inflater.inflate(R.menu.edit_template_menu, menu);
        } else {
            inflater.inflate(R.menu.new_list_item_activity_menu, menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.newListItemSaveButton: {
                String title = titleEdit.getText().toString();
                String contents = contentEdit.getText().toString();
                // Title is checked before contents, so when both are empty only the title message
                // appears. Whitespace-only text passes, because only exact emptiness is tested.
                if (title != null && !title.equals("") && contents != null && !contents.equals("")) {
                    Template template = new Template();
                    template.setTitle(title);
                    template.setContents(contents);
                    if (editRequested) {
                        database.editTemplateAt(index, template);
                    } else {
                        database.addTemplate(template);
                    }
                    // Persists the whole list; without it the add or edit would exist only in
                    // memory.
                    database.saveDb();
                    // Sets an OK result with an empty Intent for the starting Activity before this
                    // screen finishes.
                    getActivity().setResult(Activity.RESULT_OK, new Intent());
                    Toast.makeText(getContext(), "Saved!", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else if (title == null || title.equals("")) {
                    Toast.makeText(getContext(), "Title cannot be empty", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Contents cannot be empty", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case R.id.newListItemDeleteButton: {
                // Deletes at the position read from arguments; deleting position 1 of 3 moves the
                // former position 2 to position 1.
                database.deleteTemplateAt(index);
                database.saveDb();
                Toast.makeText(getContext(), "Successfully deleted", Toast.LENGTH_SHORT).show();
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
                return true;
            }
        }
        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public static Fragment getInstance() {
        return new NewListEntryFragment();
    }

    /**
     * The position travels in the fragment arguments, which survive fragment recreation, and their
     * presence switches the fragment to edit mode.
     */
    public static Fragment getInstance(int index) {
        Fragment nFragment =  new NewListEntryFragment();
        Bundle args = new Bundle();
        args.putInt(FRAG_INT_POSITION_ARG, index);
        nFragment.setArguments(args);
        return nFragment;
    }
}
