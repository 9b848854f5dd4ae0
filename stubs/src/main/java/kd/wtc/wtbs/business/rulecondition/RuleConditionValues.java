/*
 * Stand-in for the attendance base module's RuleConditionValues: the values a rule condition reads (type only).
 */
package kd.wtc.wtbs.business.rulecondition;

public interface RuleConditionValues {
}
