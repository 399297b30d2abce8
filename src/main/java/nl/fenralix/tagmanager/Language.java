package nl.fenralix.tagmanager;

/**
 * A language offered by the tag manager container: its display name and its locale code.
 */
public class Language {

    private String language;
    private String locale;

    public Language(String language, String locale) {
        this.language = language;
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
