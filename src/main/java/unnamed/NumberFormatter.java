/*
 * DOWN truncates toward zero: 19999 gives "1.99万", not "2万"; 10000 gives "1万" once zeros are
 * stripped; -12500 gives "-1.25万".
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatter {

    /** Amounts from 10000 up are shown in 万 with two decimals, trailing zeros dropped: 12500 -> "1.25万". */
    public static String format(long amount) {
        if (Math.abs(amount) < 10000) {
            return String.valueOf(amount);
        }
        return BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(10000), 2, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString() + "万";
    }
}
