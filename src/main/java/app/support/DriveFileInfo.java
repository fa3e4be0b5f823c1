package app.support;

/**
 * Result of a Drive folder creation or upload: the id of the new Drive file and, for an upload,
 * its name.
 */
public class DriveFileInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
