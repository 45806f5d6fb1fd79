/*
 * Describes one named field together with annotation instances keyed by their annotation type. A
 * descriptor is built with of for a bare name, or through Builder for annotated fields. Equality
 * and hashing combine the name and the whole property map, so two descriptors match only when both
 * agree.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    private final Map<Class<?>, Object> properties;

    @Override
    public boolean equals(Object o) {
        boolean mark=false;
        if (this == o)
            return true;
        if (!(o instanceof FieldDescriptor))
            return false;
        FieldDescriptor that = (FieldDescriptor)o;
        if (name.equals(that.name)) {

            if (properties.equals(that.properties))
               mark=true;
        }
            return mark;
    }

    @Override
    public int hashCode() {

        return name.hashCode() * 31 + properties.hashCode();
    }

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }


    public static Builder builder(String name) {
        return new Builder(name);
    }


    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    public String getName() {
        return name;
    }


    /**
     * Returns null when no annotation of that type was added.
     */
    public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
        return (T) properties.get(annotationType);
    }

    @Override
    public String toString() {
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }

    public static final class Builder {
        private final String name;
        /**
         * Stays null until the first addProperty, so build without properties uses the shared
         * empty map.
         */
        private Map<Class<?>, Object> properties = null;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // The map is copied into an unmodifiable one, so later addProperty calls on the same
            // builder leave descriptors that were already built unchanged.
            return new FieldDescriptor(
                    name,
                    properties == null
                            ? Collections.<Class<?>, Object>emptyMap()
                            : Collections.<Class<?>, Object>unmodifiableMap(
                            new HashMap<Class<?>, Object>(properties)));
        }


        public <T extends Annotation> Builder addProperty(T property) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            // Keyed by annotationType, so a second annotation of the same type replaces the first.
            properties.put(property.annotationType(), property);
            return this;
        }
    }
}
