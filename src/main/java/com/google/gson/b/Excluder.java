/*
 * Decides which classes and fields Gson leaves out of serialization and deserialization, and acts
 * as a type adapter factory for excluded classes. create asks excludeClass about both directions.
 * If neither direction excludes the type, it returns null so other factories handle it. Otherwise
 * it returns an adapter that writes null or skips the value for an excluded direction and passes
 * the other direction to the next factory's adapter. excludeField and excludeClass share the
 * version, inner-class and anonymous-class checks and the strategy lists held in the fields.
 */
package com.google.gson.b;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Excluder implements TypeAdapterFactory, Cloneable {
    public static final Excluder DEFAULT = new Excluder();
    /**
     * A value of -1.0 turns the Since/Until check off; any other value is the version those
     * annotations are compared with.
     */
    private double b = -1.0D;
    // excluded modifiers: transient | static
    private int c = Modifier.TRANSIENT | Modifier.STATIC;
    /**
     * When false, non-static member classes, and fields of those types, are excluded.
     */
    private boolean d = true;
    /**
     * When true, excludeField requires a matching Expose annotation on every field.
     */
    private boolean e;
    /**
     * Strategies consulted when serializing; g below holds those for deserializing, and both start
     * empty.
     */
    private List<com.google.gson.ExclusionStrategy> f = Collections.emptyList();
    private List<com.google.gson.ExclusionStrategy> g = Collections.emptyList();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    /**
     * Object.clone gives a shallow copy, so the copy shares the strategy lists with this instance.
     */
    protected Excluder copy() {
        try {
            return (Excluder) super.clone();
        } catch (CloneNotSupportedException ex) {
            // Cannot be reached, since the class implements Cloneable.
            throw new AssertionError(ex);
        }
    }

    @Override
    public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        final boolean skipSerialize = this.excludeClass(rawType, true);
        final boolean skipDeserialize = this.excludeClass(rawType, false);
        // Returning null tells Gson this factory does not handle the type.
        return !skipSerialize && !skipDeserialize ? null : new TypeAdapter<T>() {
            private TypeAdapter<T> delegate;

            @Override
            public T read(com.google.gson.stream.JsonReader reader) throws IOException {
                if (skipDeserialize) {
                    // skipValue consumes the whole value, nested content included, so the reader
                    // stays positioned for what follows.
                    reader.skipValue();
                    return null;
                } else {
                    return this.delegate().read(reader);
                }
            }

            @Override
            public void write(com.google.gson.stream.JsonWriter writer, T value) throws IOException {
                if (skipSerialize) {
                    writer.nullValue();
                } else {
                    this.delegate().write(writer, value);
                }

            }

            // resolved lazily, skipping this factory
            private TypeAdapter<T> delegate() {
                TypeAdapter<T> result = this.delegate;
                // The delegate is fetched on first use and then cached, so a type excluded in both
                // directions never asks for one.
                if (result == null) {
                    result = gson.getDelegateAdapter(Excluder.this, type);
                    this.delegate = result;
                }

                return result;
            }
        };
    }

    public boolean excludeField(Field field, boolean serialize) {
        if ((this.c & field.getModifiers()) != 0) {
            return true;
        } else if (this.b != -1.0D && !this.a(field.getAnnotation(com.google.gson.annotations.Since.class), field.getAnnotation(com.google.gson.annotations.Until.class))) {
            return true;
        } else if (field.isSynthetic()) {
            return true;
        } else {
            if (this.e) {
                com.google.gson.annotations.Expose expose = field.getAnnotation(com.google.gson.annotations.Expose.class);
                // When e is set, a field needs the Expose annotation allowing the current direction,
                // or it is skipped.
                if (expose == null || !serialize && !expose.deserialize() || serialize && !expose.serialize()) {
                    return true;
                }
            }

            if (!this.d && this.b(field.getType())) {
                return true;
            } else if (this.a(field.getType())) {
                return true;
            } else {
                List<com.google.gson.ExclusionStrategy> strategies = serialize ? this.f : this.g;
                if (!strategies.isEmpty()) {
                    com.google.gson.FieldAttributes attributes = new com.google.gson.FieldAttributes(field);
                    Iterator<com.google.gson.ExclusionStrategy> iterator = strategies.iterator();

                    while (iterator.hasNext()) {
                        com.google.gson.ExclusionStrategy strategy = iterator.next();
                        if (strategy.shouldSkipField(attributes)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
    }

    public boolean excludeClass(Class<?> clazz, boolean serialize) {
        if (this.b != -1.0D && !this.a(clazz.getAnnotation(com.google.gson.annotations.Since.class), clazz.getAnnotation(com.google.gson.annotations.Until.class))) {
            return true;
        } else if (!this.d && this.b(clazz)) {
            return true;
        } else if (this.a(clazz)) {
            return true;
        } else {
            List<com.google.gson.ExclusionStrategy> strategies = serialize ? this.f : this.g;
            Iterator<com.google.gson.ExclusionStrategy> iterator = strategies.iterator();

            com.google.gson.ExclusionStrategy strategy;
            // Returns true at the first strategy that skips the class and false once the list runs
            // out, which for an empty list happens at once.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                strategy = iterator.next();
            } while (!strategy.shouldSkipClass(clazz));

            return true;
        }
    }

    private boolean a(Class<?> clazz) {
        // Enums are exempt because an enum constant with a body is an anonymous class.
        return !Enum.class.isAssignableFrom(clazz) && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    private boolean b(Class<?> clazz) {
        return clazz.isMemberClass() && !this.c(clazz);
    }

    private boolean c(Class<?> clazz) {
        return (clazz.getModifiers() & Modifier.STATIC) != 0;
    }

    private boolean a(com.google.gson.annotations.Since since, com.google.gson.annotations.Until until) {
        return this.a(since) && this.a(until);
    }

    private boolean a(com.google.gson.annotations.Since since) {
        return since == null || !(since.value() > this.b);
    }

    private boolean a(com.google.gson.annotations.Until until) {
        return until == null || !(until.value() <= this.b);
    }
}
