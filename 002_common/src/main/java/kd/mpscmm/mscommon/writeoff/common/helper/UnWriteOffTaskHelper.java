/*
 * Writes a reverse write-off task's outcome to its msmod_backwftask row: both public methods load
 * the row by id, set status and failreason together and save, so a success clears an earlier fail
 * reason to null.
 */
package kd.mpscmm.mscommon.writeoff.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * 反核销任务记录
 */
public class UnWriteOffTaskHelper {

    public static final String TASK_ENTITY = "msmod_backwftask";

    /**
     * 任务状态：B 成功，C 失败
     */
    public static final String STATUS_SUCCESS = "B";
    public static final String STATUS_FAIL = "C";

    public static void updateSuccessTaskInfo(Long taskId) {
        updateTaskInfo(taskId, STATUS_SUCCESS, null);
    }

    public static void updateFailTaskInfo(Long taskId, Exception e) {
        // An exception without a message stores a null fail reason.
        updateTaskInfo(taskId, STATUS_FAIL, e.getMessage());
    }

    private static void updateTaskInfo(Long taskId, String status, String failReason) {
        DynamicObject task = BusinessDataServiceHelper.loadSingle(taskId, TASK_ENTITY);
        task.set("status", status);
        task.set("failreason", failReason);
        SaveServiceHelper.save(new DynamicObject[]{task});
    }
}
