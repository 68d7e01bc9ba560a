/*
 * A checked exception that only carries a message, so callers must catch or declare it.
 */
package im.play.veedi.veedisdk;

public class VeediDataException extends Exception {

    public VeediDataException(String message) {
        super(message);
    }
}
