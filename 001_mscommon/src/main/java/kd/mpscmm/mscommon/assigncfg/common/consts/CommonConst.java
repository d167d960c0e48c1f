package kd.mpscmm.mscommon.assigncfg.common.consts;

/**
 * 赋值配置公共常量
 */
public class CommonConst {

    /**
     * 切换实体确认信息中的旧值
     */
    public static final String OLD_VALUE = "oldvalue";

    /**
     * 切换实体确认信息中的新值
     */
    public static final String NEW_VALUE = "newvalue";
}
