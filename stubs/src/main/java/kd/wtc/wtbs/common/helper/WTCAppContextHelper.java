/*
 * Stand-in for the attendance base module's WTCAppContextHelper: one instance per bean class, and the
 * parameter settings read from system properties (the caller's default where one is not set).
 */
package kd.wtc.wtbs.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WTCAppContextHelper {

    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    private static final WTCParams PARAMS = new WTCParams();

    private WTCAppContextHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(Class<T> beanClass) {
        Object bean = BEANS.get(beanClass);
        if (bean == null) {
            try {
                bean = beanClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the bean " + beanClass.getName(), e);
            }
            Object earlier = BEANS.putIfAbsent(beanClass, bean);
            bean = earlier != null ? earlier : bean;
        }
        return (T) bean;
    }

    public static WTCParams getWTCParamWithProjectCompat() {
        return PARAMS;
    }

    public static WTCParams getProjectParams() {
        return PARAMS;
    }

    public static WTCParams getWTCParams() {
        return PARAMS;
    }

    /**
     * Parameter settings, read from the system property of the same key.
     */
    public static class WTCParams {

        public String getString(String key, String def) {
            return System.getProperty(key, def);
        }

        public boolean getBoolean(String key, boolean def) {
            String value = System.getProperty(key);
            return value == null ? def : Boolean.parseBoolean(value.trim());
        }

        public int getIntValue(String key, int def) {
            String value = System.getProperty(key);
            return value == null ? def : Integer.parseInt(value.trim());
        }

        public Integer getInteger(String key, int def) {
            return getIntValue(key, def);
        }
    }
}
