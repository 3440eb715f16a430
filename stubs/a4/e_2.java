package a4;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import com.google.firebase.encoders.EncodingException;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/** Stands in for the JSON encoder's writer; a type without an encoder fails with EncodingException. */
public final class e_2 {
    public final Writer b;
    private final Map<Class<?>, Function1<Object, ?>> objectEncoders;
    private final Map<Class<?>, Function1<Object, ?>> valueEncoders;
    private final Function1<Object, ?> fallback;
    private final boolean ignoreNullValues;

    public e_2(Writer writer, Map<Class<?>, Function1<Object, ?>> objectEncoders, Map<Class<?>, Function1<Object, ?>> valueEncoders, Function1<Object, ?> fallback, boolean ignoreNullValues) {
        this.b = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
        this.ignoreNullValues = ignoreNullValues;
    }

    /** Writes the value as JSON. */
    public e_2 f(Object value) throws IOException {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            b.write(String.valueOf(value));
        } else if (value instanceof CharSequence) {
            b.write(JSONObject.quote(value.toString()));
        } else if (value instanceof Map) {
            b.write('{');
            String comma = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null || !ignoreNullValues) {
                    // Any key goes through String.valueOf here, whereas Firebase's JSON encoder
                    // throws EncodingException for a key that is not a String.
                    b.write(comma + JSONObject.quote(String.valueOf(entry.getKey())) + ":");
                    f(entry.getValue());
                    comma = ",";
                }
            }
            b.write('}');
        } else if (value instanceof Iterable) {
            b.write('[');
            String comma = "";
            for (Object item : (Iterable<?>) value) {
                b.write(comma);
                f(item);
                comma = ",";
            }
            b.write(']');
        } else if (objectEncoders.containsKey(value.getClass())) {
            f(objectEncoders.get(value.getClass()).invoke(value));
        } else if (valueEncoders.containsKey(value.getClass())) {
            f(String.valueOf(valueEncoders.get(value.getClass()).invoke(value)));
        } else if (fallback != null) {
            f(fallback.invoke(value));
        } else {
            throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
        return this;
    }

    /** Ends the document. */
    public void h() throws IOException {
        b.flush();
    }
}
