package com.newland.jsums.paylib.utils;

import com.newland.jsums.paylib.model.OrdReq;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class Utils {

    /**
     * Sign string of an object: every non-static field marked OrdReq(joinSign = true), from the
     * class and its superclasses, as name=value sorted by name and joined by "&". Null and empty
     * values are left out. A field a subclass redeclares counts once, with the subclass's value.
     */
    public static String getSignData(Object obj) {
        // TreeMap orders keys by case-sensitive String order, so uppercase names sort before
        // lowercase. For example, amount=100 and mrchNo=M1 give "amount=100&mrchNo=M1".
        Map<String, String> values = new TreeMap<String, String>();
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                OrdReq ordReq = field.getAnnotation(OrdReq.class);
                if (ordReq == null || !ordReq.joinSign() || Modifier.isStatic(field.getModifiers())
                        || values.containsKey(field.getName())) {
                    continue;
                }
                try {
                    // Required for private and protected fields.
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    // A null value and an empty value both drop the field. ext01 = "" adds nothing
                    // to the string.
                    if (value != null && value.toString().length() > 0) {
                        values.put(field.getName(), value.toString());
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is skipped, and the remaining fields are still
                    // joined.
                    e.printStackTrace();
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
