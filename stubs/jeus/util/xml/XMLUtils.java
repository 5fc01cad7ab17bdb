/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util.xml;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * Fills the unset fields of a JAXB object with the defaults of their {@code @XmlElement} annotations.
 */
public class XMLUtils {
    private static final String NO_DEFAULT = "\u0000";

    public static void fillDefault(Object jaxb) {
        if (jaxb == null) {
            return;
        }
        for (Class<?> c = jaxb.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(jaxb);
                    XmlElement element = field.getAnnotation(XmlElement.class);
                    if (value == null && element != null && !NO_DEFAULT.equals(element.defaultValue())) {
                        field.set(jaxb, parse(element.defaultValue(), field.getType()));
                    } else if (value instanceof List) {
                        for (Object item : (List<?>) value) {
                            fillNested(item);
                        }
                    } else {
                        fillNested(value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static Object getDefaultValue(Class<?> jaxbClass, String fieldName, Class<?> type) {
        for (Class<?> c = jaxbClass; c != Object.class; c = c.getSuperclass()) {
            try {
                XmlElement element = c.getDeclaredField(fieldName).getAnnotation(XmlElement.class);
                return element == null || NO_DEFAULT.equals(element.defaultValue()) ? null : parse(element.defaultValue(), type);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        return null;
    }

    private static void fillNested(Object value) {
        if (value != null && !value.getClass().isEnum() && value.getClass().getName().startsWith("jeus.xml.binding.jeusDD.")) {
            fillDefault(value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object parse(String text, Class<?> type) {
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text);
        } else if (type == Long.class || type == long.class) {
            return Long.valueOf(text);
        } else if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, text);
        }
        return text;
    }
}
