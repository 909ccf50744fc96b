package dev.leo.loshipeo;

/**
 * One text template: a title shown in the list and the contents that are sent.
 */
public class Template {
    private String title;
    private String contents;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
