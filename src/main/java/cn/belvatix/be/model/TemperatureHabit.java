package cn.belvatix.be.model;

/**
 * 最近几天的测量习惯
 */
public class TemperatureHabit {
}
