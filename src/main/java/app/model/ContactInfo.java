/*
 * Plain holder for a title, an author and a link; each is set and read through its own accessor
 * with no checks, and all three start as null.
 */
package app.model;

public class ContactInfo {
    private String author;
    private String link;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String str) {
        this.author = str;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String str) {
        this.link = str;
    }
}
