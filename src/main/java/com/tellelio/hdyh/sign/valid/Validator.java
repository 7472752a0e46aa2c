/*
 * Static signature-parameter checks that throw SignVerifyException with code -1 when a value
 * fails; isInvalid always throws.
 */
package com.tellelio.hdyh.sign.valid;

import com.tellelio.core.util.StringUtil;
import com.tellelio.hdyh.sign.exception.SignVerifyException;

import java.util.Arrays;
import java.util.List;

public class Validator {


    /**
     * 数据是否为必需的
     */
    public static void isRequired(final String value) {

        if (!StringUtil.hasText(value)) {
            throw new SignVerifyException(-1, String.format("目标字段值为必需的，但实际结果为[%s]", value));
        }
    }


    /**
     * Picked when the argument's static type isn't String, so a String passed as Object gets only
     * this null check, not the text check.
     */
    public static void isRequired(final Object value) {

        if (value == null) {
            throw new SignVerifyException(-1, "目标字段值为必需的，但实际结果为[null]");
        }

    }


    /**
     * 目标值是否在给定的合法区间内
     *
     * @param value   目标值
     * @param regions 合法区间
     */
    public static void isInRegion(final String value, final String... regions) {
        final List<String> regionLst = Arrays.asList(regions);
        // Matching is by exact equals, so "A" fails against region "a"; calling with no regions
        // rejects every value.
        if (!regionLst.contains(value)) {
            throw new SignVerifyException(-1, String.format("目标：%s，在给定的区间内不存在", value));
        }
    }


    /**
     * 判断无效
     */
    public static void isInvalid(final Object value) {

        // Value must be non-null, because toString is called on it to build the message.
        throw new SignVerifyException(-1, String.format("参数类型无效：%s", value.toString()));
    }

}
