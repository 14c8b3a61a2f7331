/*
 * Immutable value for one row of the reminder table, built by ReminderDaoImpl's query and written
 * column by column by its insert and update adapters.
 */
package introspect.christiannotes.db;

import java.util.Date;

/**
 * REMINDER ENTITY CLASS
 */
public class Reminder {
    /**
     * Holds one reminder row. title and frequency are the spinners' positions, reminderId the
     * request code of the reminder's alarm.
     */
    private int id;

    /**
     * Separate from id: id is the row key that update and delete match on, while this value is
     * stored in its own reminderid column.
     */
    private int reminderId;

    private int title;

    private String description;

    private int frequency;

    /**
     * Date and time are kept as two Date values and stored as epoch milliseconds each; either may
     * be null, which is stored as NULL.
     */
    private Date reminderDate;

    private Date reminderTime;

    public Reminder(int id, int reminderId, int title, String description, int frequency,
                    Date reminderDate, Date reminderTime) {
        this.id = id;
        this.reminderId = reminderId;
        this.title = title;
        this.description = description;
        this.frequency = frequency;
        this.reminderDate = reminderDate;
        this.reminderTime = reminderTime;
    }

    public int getId() {
        return id;
    }

    public int getReminderId() {
        return reminderId;
    }

    public int getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getFrequency() {
        return frequency;
    }

    public Date getReminderDate() {
        return reminderDate;
    }

    public Date getReminderTime() {
        return reminderTime;
    }
}
