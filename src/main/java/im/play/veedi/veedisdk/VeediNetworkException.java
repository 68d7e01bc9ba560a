/*
 * A checked exception that only carries a message, so callers must catch or declare it.
 */
package im.play.veedi.veedisdk;

public class VeediNetworkException extends Exception {

    public VeediNetworkException(String message) {
        super(message);
    }
}
