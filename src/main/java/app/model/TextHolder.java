/*
 * Mutable wrapper around one string, which stays null until setText is called.
 */
package app.model;

public class TextHolder {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String str) {
        this.text = str;
    }
}
