/*
 * Tests the Streams and Excluder helpers through Gson's public types. A JSON text is parsed into a
 * tree and written back unchanged, and empty input parses to JsonNull. Transient fields are left
 * out when serializing, and a local anonymous class is written as "null" and read as null.
 */
package com.google.gson.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;

public class JsonHelpersTest {
    /**
     * Defaults give known output: a plain title field and a transient plays field that must not
     * appear.
     */
    static class Track {
        String title = "Intro";
        transient int plays = 3;
    }

    @Test
    public void elementIsReadAndWrittenBack() throws Exception {
        String json = "{\"title\":\"Intro\",\"tags\":[1,true,null]}";
        JsonElement element = Streams.parse(new JsonReader(new StringReader(json)));
        // The first tag, 1, reads back as an int from the parsed tree.
        assertEquals(1, element.getAsJsonObject().getAsJsonArray("tags").get(0).getAsInt());

        StringWriter out = new StringWriter();
        Streams.write(element, new JsonWriter(out));
        // Writing the tree must reproduce the input exactly, including key order and the null
        // inside the array.
        assertEquals(json, out.toString());

        // Empty input yields the shared JsonNull instance, not an exception.
        assertSame(JsonNull.INSTANCE, Streams.parse(new JsonReader(new StringReader(""))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void excludedFieldsAndClassesAreSkipped() throws Exception {
        // The second argument true asks about serialization; the transient plays is excluded,
        // while title is kept.
        assertTrue(Excluder.DEFAULT.excludeField(Track.class.getDeclaredField("plays"), true));
        assertFalse(Excluder.DEFAULT.excludeField(Track.class.getDeclaredField("title"), true));

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(Excluder.DEFAULT).create();
        assertEquals("{\"title\":\"Intro\"}", gson.toJson(new Track()));
        // create returns null for Track because no rule excludes the whole class, leaving Gson to
        // use its other adapters.
        assertNull(Excluder.DEFAULT.create(gson, TypeToken.get(Track.class)));

        Object local = new Object() { };
        TypeToken<Object> localType = TypeToken.get((Class<Object>) local.getClass());
        // For an anonymous class, the returned adapter writes "null" and reads any object as null.
        assertEquals("null", Excluder.DEFAULT.create(gson, localType).toJson(local));
        assertNull(Excluder.DEFAULT.create(gson, localType).fromJson("{\"x\":1}"));
    }
}
