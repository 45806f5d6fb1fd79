/*
 * Encodes a single T into an untyped context and may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoder<T> {
    void encode(T value, Object ctx) throws IOException;
}
