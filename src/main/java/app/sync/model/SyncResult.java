/*
 * Holds a result code fixed at construction and an optional message that stays null until
 * setMessage is called.
 */
package app.sync.model;

public class SyncResult {
    private int code;
    private String message;

    public SyncResult(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
