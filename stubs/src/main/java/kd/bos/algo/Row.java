// Stand-in for the platform's Row: a row of a query result.
package kd.bos.algo;

import java.math.BigDecimal;

public interface Row {

    BigDecimal getBigDecimal(String field);
}
