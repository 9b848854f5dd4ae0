/*
 * Stand-in for the platform's ExprParser: formulas are parsed by commons-jexl3 (a formula that does not
 * parse throws).
 */
package kd.bos.formula.excel;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;

public class ExprParser {

    private static final JexlEngine ENGINE = new JexlBuilder().strict(true).silent(false).create();

    private ExprParser() {
    }

    public static Expr parse(String formula) {
        return new Expr(ENGINE.createExpression(formula));
    }
}
