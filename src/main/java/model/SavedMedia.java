package model;

/**
 * One status or saved file: its full path, its name without the extension, and the type that
 * picks its save folder (0 WhatsApp, 1 Dual WhatsApp, 2 WhatsApp Business).
 */
public class SavedMedia {
    private String path;
    private String name;
    private int type;

    public SavedMedia(String path, String name, int type) {
        this.path = path;
        this.name = name;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
