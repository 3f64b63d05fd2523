/*
 * Integer digit helpers: one truncates toward zero to a multiple of 10^digit, the other counts
 * decimal digits through log10.
 */
package com.evrovan.map.mobile.engine.utils;

public class NumberUtils {
    public static int getDecimalNormal(int number, int digit) {
        int mask = 1;
        for(int i = 0; i < digit;i++) {
            mask *= 10;
        }
        // For example, (1234, 2) gives 1200 and (-1234, 2) gives -1200. mask·mask wraps to 0 once
        // digit ≥ 16, which returns Integer.MAX_VALUE.
        if (mask * mask == 0) {
            return Integer.MAX_VALUE;
        }
        return (number / mask) * mask;
    }
    
    /**
     * @param num 待判断的数字
     * @return  数据的位数
     */
    public static int getDecimalDigitCount(int num) {
        // For example, 1000 gives 3 + 1 = 4.
        double d = Math.log10(num);
        return (int)d + 1;
    }
}
