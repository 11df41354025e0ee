package jalterix;

/**
 * Thrown when the management agent fails to carry out a request.
 */
public class AgentException extends Exception {
    /**
     * Checked, so every caller must catch or declare it.
     */
    public AgentException(String message) {
        super(message);
    }
}
