package jalterix;

/**
 * Thrown when the device refuses or cannot carry out a request.
 */
public class EIException extends Exception {
    /**
     * Checked; the message is all the detail it carries.
     */
    public EIException(String message) {
        super(message);
    }
}
