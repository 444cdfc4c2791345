package com.google.gson.b;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.b.a.n;
import com.google.gson.l;
import com.google.gson.m;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;

public final class j {
    /**
     * Reads exactly one JSON element. Syntax and number errors become JsonSyntaxException, and
     * other I/O errors become JsonIOException.
     */
    public static l a(com.google.gson.stream.a_2 reader) throws JsonParseException {
        // stays true while nothing has been read, so an empty document yields the null element
        boolean isEmpty = true;

        l element;
        try {
            reader.f();
            isEmpty = false;
            element = n.X.b(reader);
        } catch (EOFException e) {
            if (isEmpty) {
                element = m.a;
            } else {
                // EOF after reading has started means a truncated document, not an empty one.
                throw new JsonSyntaxException(e);
            }
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }

        return element;
    }

    /**
     * Writes the element through the same adapter used for reading.
     */
    public static void a(l element, com.google.gson.stream.c_2 writer) throws IOException {
        n.X.a(writer, element);
    }
}
