/*
 * Contract for writing a value of type T into an untyped encoding context.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectEncoder<T> {
    void encode(T value, Object ctx) throws IOException;
}
