/*
 * Array lookup by StringKeys index; a key outside 0 to 6 throws ArrayIndexOutOfBoundsException.
 */
package com.zentero.qcoinpay;

/** The pay screen's texts, by StringKeys. */
final class StringResolver {
    private static final String[] strings = {
            "获取短信验证码失败，请稍后再试",
            "设置失败，请稍后再试",
            "设置成功",
            "网络连接失败，请检查网络",
            "网络连接超时，请稍后再试",
            "网络异常，请稍后再试",
            "数据异常，请稍后再试",
    };

    static String getString(int key) {
        return strings[key];
    }
}
