package com.lanrarex.parse;

/**
 * Abstract implementation of {@link Parser}.
 *
 * @param <T> Type of parsed object
 */
public abstract class AbstractParser<T> implements Parser<T> {
    
    /**
     * Parses boolean value of obj.
     * 
     * @return Boolean result; false default.
     */
    public boolean asBoolean(Object obj) {
        // Null gives false, but a non-Boolean value such as 1 throws ClassCastException.
        return (obj == null) ? false : ((Boolean) obj).booleanValue();
    }
    /**
     * Parses float value of obj.
     * 
     * @return Float result; 0 default.
     */
    public float asFloat(Object obj) {
        // Only Number instances convert; a numeric string like "1.5" yields 0.
        return (obj instanceof Number) ? ((Number) obj).floatValue() : 0F;
    }
    
    /**
     * Parses double value of obj.
     * 
     * @return Double result; 0 default.
     */
    public double asDouble(Object obj) {
        // Accepts both numeric and string values.
        return (obj instanceof Number) ? ((Number) obj).doubleValue() : (obj instanceof String ? Double.valueOf(((String)obj)).doubleValue() : 0d);
    }
    
    /**
     * Parses integer value of obj.
     * 
     * @return Integer result; 0 default.
     */
    public int asInt(Object obj) {
        // Doubles truncate, so 3.9 gives 3; strings give 0.
        return (obj instanceof Number) ? ((Number) obj).intValue() : 0;
    }
    
    /**
     * Parses long value of obj.
     * 
     * @return Long result; 0 default.
     */
    public long asLong(Object obj) {
        return (obj instanceof Number) ? ((Number) obj).longValue() : 0;
    }
    
    /**
     * Casts obj to String.
     * 
     * @return Parsed String; null default.
     */
    public String asString(Object obj) {
        // A non-String value, such as a number, throws ClassCastException.
        return (obj == null) ? null : (String)obj;
    }
}
