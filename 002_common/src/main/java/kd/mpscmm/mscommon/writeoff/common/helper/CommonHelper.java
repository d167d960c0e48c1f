/*
 * Defines the system user id and sets it as the user of the current request context.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import kd.bos.context.RequestContext;

/**
 * 核销公共帮助
 */
public class CommonHelper {

    /**
     * 系统用户
     */
    public static final String SYSTEM_USER_ID = "1";

    /**
     * 线程池中的补偿没有登录用户，以系统用户执行操作
     */
    public static void setUserId() {
        RequestContext.get().setUserId(SYSTEM_USER_ID);
    }
}
