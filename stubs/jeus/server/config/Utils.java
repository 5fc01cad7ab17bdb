/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import jeus.util.xml.XMLUtils;
import ognl.AbstractMemberAccess;
import ognl.Ognl;
import ognl.OgnlException;

/**
 * Reads values of the configuration by OGNL queries and compares them by content.
 */
public class Utils {
    private static final String JEUS_DD = "jeus.xml.binding.jeusDD";

    /** Public members only. */
    private static final AbstractMemberAccess PUBLIC_ACCESS = new AbstractMemberAccess() {
        @Override
        @SuppressWarnings("rawtypes")
        public boolean isAccessible(Map context, Object target, Member member, String propertyName) {
            return Modifier.isPublic(member.getModifiers());
        }
    };

    /**
     * The value of {@code query} on {@code root}: {@code ""} is the root, a selection of one element is that element,
     * an empty one is null, and so is a query through a null intermediate.
     */
    public static Object read(Object root, String query) {
        if (query == null || query.isEmpty()) {
            return root;
        }
        if (root == null) {
            return null;
        }
        Object value;
        try {
            value = Ognl.getValue(query, Ognl.createDefaultContext(root, PUBLIC_ACCESS), root);
        } catch (OgnlException e) {
            if (e.getMessage() != null && e.getMessage().startsWith("source is null")) {
                return null;
            }
            throw new IllegalArgumentException("Cannot read " + query + " : " + e, e);
        }
        if (value instanceof List<?> list && query.trim().endsWith("}")) {
            return list.isEmpty() ? null : list.size() == 1 ? list.get(0) : list;
        }
        return value;
    }

    /**
     * Compares by content: lists element-wise (null as empty), jeusDD objects field by field (including superclass
     * fields), an unset field as its schema default and an absent jeusDD object as one with no field set; others
     * with equals.
     */
    public static boolean equal(Object a, Object b) {
        if (a == b) {
            return true;
        }
        List<?> x = a == null ? List.of() : a instanceof List<?> l ? l : null;
        List<?> y = b == null ? List.of() : b instanceof List<?> l ? l : null;
        if (x != null && y != null) {
            if (x.size() != y.size()) {
                return false;
            }
            for (int i = 0; i < x.size(); i++) {
                if (!equal(x.get(i), y.get(i))) {
                    return false;
                }
            }
            return true;
        }
        try {
            if (a == null && isBinding(b)) {
                a = b.getClass().getDeclaredConstructor().newInstance();
            } else if (b == null && isBinding(a)) {
                b = a.getClass().getDeclaredConstructor().newInstance();
            }
            if (a == null || b == null || a.getClass() != b.getClass()) {
                return false;
            }
            if (!isBinding(a)) {
                return a.equals(b);
            }
            for (Class<?> c = a.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (!equal(orDefault(field, field.get(a)), orDefault(field, field.get(b)))) {
                        return false;
                    }
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBinding(Object o) {
        return o != null && !o.getClass().isEnum() && o.getClass().getPackageName().equals(JEUS_DD);
    }

    private static Object orDefault(Field field, Object value) {
        return value != null ? value : XMLUtils.getDefaultValue(field.getDeclaringClass(), field.getName(), field.getType());
    }
}
