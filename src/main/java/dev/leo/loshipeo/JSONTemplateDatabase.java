/*
 * Keeps the list of text templates in memory as one JSONData object, loaded with Gson from a
 * single SharedPreferences string at construction and written back only when saveDb is called.
 * Screens get the shared instance through getInstance, change templates by list position, then
 * call saveDb to persist the change. Import merges parsed templates into the list, and export
 * returns the same JSON text that saveDb stores.
 */
package dev.leo.loshipeo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class JSONTemplateDatabase extends TemplateDatabase {
    /**
     * Shared instance, created on the first call to getInstance and reused after that.
     */
    private static JSONTemplateDatabase ourInstance;
    /**
     * Preference key holding the whole template list as one JSON string; changing it leaves
     * previously saved data unread.
     */
    private static final String JSON_TEXT_REP_KEY = "lorvofen.ttfw.com.texttemplatesforwhatsapp_JSON_TEXT_REP_KEY";

    public JSONTemplateDatabase(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields null, so jsonData stays null until a template is added or imported.
        jsonString = preferences.getString(JSON_TEXT_REP_KEY, null);
        jsonData = loadFromJSON(jsonString);
    }

    public static JSONTemplateDatabase getInstance(Context context) {
        if (ourInstance == null) {
            // The application context is stored, so the shared instance does not keep hold of the
            // Activity or Fragment that first asked for it.
            ourInstance = new JSONTemplateDatabase(context.getApplicationContext());
        }
        return ourInstance;
    }

    private JSONData loadFromJSON(String data) {
        if (data != null) {
            return gson.fromJson(data, JSONData.class);
        } else {
            return null;
        }
    }

    public String getExportData() {
        return generateJSONString();
    }

    /**
     * Parses data and appends its templates after the existing ones, with duplicates kept:
     * importing 2 templates into a list of 3 gives 5. It then persists the list. A null result or
     * a missing template list is rethrown as JsonSyntaxException, so it takes the same
     * toast-and-false path as malformed text.
     */
    public boolean importFromData(String data) {
        try {
            JSONData newJSONData = this.gson.fromJson(data, JSONData.class);
            if (newJSONData == null || newJSONData.getTemplate() == null) {
                throw new JsonSyntaxException("No template list");
            }
            if (this.jsonData == null) {
                this.jsonData = newJSONData;
            } else {
                this.jsonData.getTemplate().addAll(newJSONData.getTemplate());
            }
            saveDb();
            return true;
        } catch (JsonSyntaxException e) {
            Toast.makeText(this.context, "Invalid format", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private String generateJSONString() {
        if (jsonData != null) {
            return gson.toJson(jsonData);
        } else {
            return null;
        }
    }

    @Override
    public boolean addTemplate(Template newTemplate) {
        if (jsonData == null) {
            jsonData = new JSONData();
            jsonData.setTemplate(new ArrayList<Template>());
        }
        return jsonData.getTemplate().add(newTemplate);
    }

    @Override
    public Template getTemplateAt(int position) {
        if (jsonData == null) {
            return null;
        } else {
            // Returns a new Template carrying only title and contents, so changes to the returned
            // object do not reach the stored list unless they are passed to editTemplateAt.
            Template template = jsonData.getTemplate().get(position);
            Template safeTemplate = new Template();
            safeTemplate.setContents(template.getContents());
            safeTemplate.setTitle(template.getTitle());
            return safeTemplate;
        }
    }

    @Override
    public boolean editTemplateAt(int position, Template updatedTemplate) {
        // Replaces the entry in memory only; callers call saveDb for the change to survive a
        // restart.
        jsonData.getTemplate().set(position, updatedTemplate);
        return true;
    }

    @Override
    public boolean deleteTemplateAt(int position) {
        // Removal shifts later entries down one position, so positions held elsewhere refer to
        // different templates afterwards.
        jsonData.getTemplate().remove(position);
        return true;
    }

    @Override
    public List<Template> getAllTemplates() {
        return new ArrayList<>(jsonData.getTemplate());
    }

    @Override
    public boolean isEmpty() {
        // Tests whether a data object exists, not whether the list has entries; a list emptied by
        // deletions gives false here, while getNumTemplates gives 0.
        return jsonData == null;
    }

    @Override
    public boolean saveDb() {
        // Returns false without writing when nothing has been loaded or added; commit writes
        // synchronously before returning.
        String jsonData = generateJSONString();
        if (jsonData == null) {
            return false;
        } else {
            preferences.edit().putString(JSON_TEXT_REP_KEY, jsonData).commit();
            return true;
        }
    }

    @Override
    public int getNumTemplates() {
        if (jsonData == null) {
            return 0;
        } else {
            return jsonData.getTemplate().size();
        }
    }

    private Context context;
    SharedPreferences preferences;
    private Gson gson = new Gson();
    private String jsonString;
    private JSONData jsonData;

}
