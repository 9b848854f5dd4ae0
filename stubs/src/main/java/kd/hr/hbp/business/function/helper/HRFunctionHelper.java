/*
 * Stand-in for the HR base module's HRFunctionHelper: runs a parsed formula with commons-jexl3, the
 * params as its variables (a function's input value under "param").
 */
package kd.hr.hbp.business.function.helper;

import java.util.Map;

import org.apache.commons.jexl3.MapContext;

import kd.bos.formula.excel.Expr;

public class HRFunctionHelper {

    private HRFunctionHelper() {
    }

    public static Object executeFunction(String formula, Expr expr, Map<String, Object> params) {
        return expr.getExpression().evaluate(new MapContext(params));
    }
}
