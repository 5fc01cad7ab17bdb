/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util.logging.message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Numbers the {@code _N} fields of a message class and keeps their {@code _N_MSG} texts.
 */
public class ErrorMsgManager {
    private static final Map<Integer, String> messages = new ConcurrentHashMap<>();
    private static int nextId = 1;

    public static synchronized void init(Class<?> messageClass) {
        for (Field field : messageClass.getDeclaredFields()) {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers()) && field.getName().matches("_\\d+")) {
                try {
                    String text = (String) messageClass.getDeclaredField(field.getName() + "_MSG").get(null);
                    int id = nextId++;
                    field.setInt(null, id);
                    messages.put(id, text);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static String getLocalizedString(int messageId, Object... params) {
        String text = messages.get(messageId);
        if (text == null) {
            return "Unknown message " + messageId;
        }
        return params == null || params.length == 0 ? text : MessageFormat.format(text, params);
    }
}
