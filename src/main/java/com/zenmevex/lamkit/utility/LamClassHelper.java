package com.zenmevex.lamkit.utility;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Reflection helper that dumps an object's declared fields for logging.
 */
public class LamClassHelper {

    private static final void appendAttribute(StringBuffer sb, Field f, Object o) throws IllegalArgumentException, IllegalAccessException {
        if (f != null) {
            f.setAccessible(true);
            // setAccessible lets private fields be read as well; each field is written as
            // "[name=value]" on its own line.
            sb.append("[").append(f.getName()).append("=").append(f.get(o)).append("]\n");
        }
    }

    /**
     * Get your object infos from LogCat usign this method.
     * 
     * @param o
     *            : object you want get infos
     * @param typeList
     *            : filter by type of attribut. If null get all infos
     * @return a string with object infos
     */
    public static String getAttributes(Object o, List<Class<?>> typeList) {
        StringBuffer sb = new StringBuffer();

        // Only fields declared on the object's own class are listed, not inherited ones; o must
        // not be null.
        Field[] fields = o.getClass().getDeclaredFields();
        for (Field f : fields) {
            try {
                // A newline is appended for every field, even those filtered out or those that
                // fail to read.
                sb.append("\n");
                if (typeList == null) {
                    appendAttribute(sb, f, o);
                } else if (typeList.contains(f.getType())) {
                    appendAttribute(sb, f, o);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Get your object infos from LogCat usign this method.
     * 
     * @param o
     *            : object you want get infos
     * @return a string with object infos
     */
    public static String getAttributes(Object o) {
        return getAttributes(o, null);
    }
}
