package radio.permissions;

/**
 * Posted on the EventBus when the user has answered a permission request.
 */
public class PermissionResult {
    /**
     * The code the request was made with, so the asker can recognise its own answer.
     */
    public final int code;
    public final boolean granted;

    public PermissionResult(int code, boolean granted) {
        this.code = code;
        this.granted = granted;
    }
}
