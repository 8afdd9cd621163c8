package app.cache;

import java.util.Objects;

/**
 * 对象工具类，提供通用的哈希和比较方法。
 */
public abstract class ObjectUtils {
    /**
     * 计算多个字段的哈希值。
     *
     * @param fields 参与计算的字段
     * @return 组合哈希值
     */
    public static int hashAll(Object... fields) {
        // Order matters: hashAll(a, b) and hashAll(b, a) usually differ. Null fields are allowed.
        return Objects.hash(fields);
    }

    /**
     * 安全比较两个对象是否相等。
     *
     * @param a 第一个对象
     * @param b 第二个对象
     * @return 若相等返回 true，否则 false
     */
    public static boolean equalsSafe(Object a, Object b) {
        // Two nulls count as equal; otherwise a.equals(b) decides.
        return Objects.equals(a, b);
    }
}
