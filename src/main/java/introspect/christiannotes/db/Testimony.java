package introspect.christiannotes.db;

import java.util.Date;

/**
 * TESTIMONY ENTITY CLASS
 */
public class Testimony {
    /**
     * Holds one testimony row, and its fields match that table's columns. There are no setters,
     * so values are fixed once constructed.
     */
    private int id;

    private String title;

    private String details;

    private Date recordDate;


    public Testimony(int id, String title, String details,
                      Date recordDate) {
        this.id = id;
        this.title = title;
        this.details = details;
        this.recordDate = recordDate;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public String getDetails() {
        return details;
    }
}
