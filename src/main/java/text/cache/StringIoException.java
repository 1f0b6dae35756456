/*
 * An IOException subtype that carries only a message.
 */
package text.cache;

import java.io.IOException;

public final class StringIoException extends IOException {
    public StringIoException(
            String message) {
        super(message);
    }
}
