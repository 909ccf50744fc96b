package dev.leo.loshipeo;

import java.util.List;

/**
 * What JSONTemplateDatabase stores with Gson: the list of all templates.
 */
public class JSONData {
    private List<Template> template;

    public List<Template> getTemplate() {
        return template;
    }

    public void setTemplate(List<Template> template) {
        this.template = template;
    }
}
