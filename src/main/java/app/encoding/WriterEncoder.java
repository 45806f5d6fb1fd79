/*
 * Encodes an object either onto a given Writer or straight into a String.
 */
package app.encoding;

import java.io.IOException;
import java.io.Writer;

public interface WriterEncoder {

    void encode(Object object, Writer writer) throws IOException;

    String encodeToString(Object object);
}
