/*
 * Stand-in for the platform's Expr: a parsed formula, held as a commons-jexl3 expression.
 */
package kd.bos.formula.excel;

import org.apache.commons.jexl3.JexlExpression;

public class Expr {

    private final JexlExpression expression;

    Expr(JexlExpression expression) {
        this.expression = expression;
    }

    /**
     * Stand-in plumbing: the parsed expression.
     */
    public JexlExpression getExpression() {
        return expression;
    }
}
