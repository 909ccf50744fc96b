/*
 * Defines the position-indexed template store that screens use; in the JSON implementation changes
 * stay in memory until saveDb persists them.
 */
package dev.leo.loshipeo;

import java.util.List;

public abstract class TemplateDatabase {

    public abstract boolean addTemplate(Template template);

    public abstract Template getTemplateAt(int index);

    public abstract boolean editTemplateAt(int index, Template newTemplate);

    public abstract boolean deleteTemplateAt(int index);

    public abstract List<Template> getAllTemplates();

    public abstract boolean isEmpty();

    public abstract boolean saveDb();

    public abstract int getNumTemplates();
}
