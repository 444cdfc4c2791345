/*
 * Reads one JSON element from a stream and writes one back through Gson's JsonElement adapter,
 * turning low-level read errors into Gson's exception types.
 */
package com.google.gson.b;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;

public final class Streams {
    public static JsonElement parse(com.google.gson.stream.JsonReader reader) throws JsonParseException {
        // stays true while nothing has been read, so an empty document yields the null element
        boolean isEmpty = true;

        JsonElement element;
        try {
            // peek throws EOFException on an empty document before isEmpty is cleared, which
            // selects the JsonNull result below.
            reader.peek();
            isEmpty = false;
            element = TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            if (isEmpty) {
                element = JsonNull.INSTANCE;
            } else {
                // End of input after the first token means a truncated document, reported as a
                // syntax error.
                throw new JsonSyntaxException(e);
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            // Other I/O problems are reported as JsonIOException, not as syntax errors.
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }

        return element;
    }

    public static void write(JsonElement element, com.google.gson.stream.JsonWriter writer) throws IOException {
        TypeAdapters.JSON_ELEMENT.write(writer, element);
    }
}
