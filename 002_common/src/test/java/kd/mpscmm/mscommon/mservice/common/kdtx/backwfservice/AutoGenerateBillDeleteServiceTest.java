/*
 * Exercises AutoGenerateBillDeleteService.execute end to end: each test saves its bills, builds a
 * BackWfParam for its own task row through param(), runs execute with a null second argument, and
 * checks which bills remain and the status and fail reason written to the task.
 */
package kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.AutoBilParam;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;
import kd.mpscmm.mscommon.writeoff.common.helper.CommonHelper;
import kd.mpscmm.mscommon.writeoff.common.helper.UnWriteOffTaskHelper;

class AutoGenerateBillDeleteServiceTest {

    private static final String BILL = "demo_autobill";
    private static final String SOURCE_BILL = "demo_srcbill";

    private final AutoGenerateBillDeleteService service = new AutoGenerateBillDeleteService();
    /**
     * Initialized per test instance, and JUnit 5 makes one instance per test method by default, so
     * every test starts with its own task row in status A.
     */
    private final Long taskId = save(UnWriteOffTaskHelper.TASK_ENTITY, "status", "A");

    private static Long save(String entity, String field, String value) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        row.set(field, value);
        SaveServiceHelper.save(new DynamicObject[]{row});
        // Read after save so the row already carries its primary key; the cast assumes the id is a
        // Long.
        return (Long) row.getPkValue();
    }

    /**
     * A param for the task on the source bill SOURCE_BILL; with a bill type, one auto-bill param of that type and ids.
     */
    private BackWfParam param(String billType, Long... ids) {
        AutoBilParam autoBill = new AutoBilParam();
        autoBill.setWfTypeId(1510000409367026688L);
        autoBill.setBillType(billType);
        autoBill.setId(List.of(ids));
        BackWfParam param = new BackWfParam();
        param.setTaskId(taskId);
        param.setBillNumber(SOURCE_BILL);
        // A null bill type yields an empty list instead of one AutoBilParam with a null type,
        // which is how the no-auto-bills test sends nothing to delete.
        param.setAutoBilParams(billType == null ? List.of() : List.of(autoBill));
        return param;
    }

    private DynamicObject task() {
        return BusinessDataServiceHelper.loadSingle(taskId, UnWriteOffTaskHelper.TASK_ENTITY);
    }

    @Test
    void autoBillsAreUnauditedAndDeletedAndTheTaskSucceeds() throws Exception {
        Long audited = save(BILL, "billstatus", "C");
        Long saved = save(BILL, "billstatus", "A");
        // Bills in two different billstatus values, C and A, must both be gone after one execute.
        service.execute(param(BILL, audited, saved), null);
        assertNull(BusinessDataServiceHelper.loadSingle(audited, BILL));
        assertNull(BusinessDataServiceHelper.loadSingle(saved, BILL));
        assertEquals(UnWriteOffTaskHelper.STATUS_SUCCESS, task().getString("status"));
        // execute is expected to leave the system user on the request context.
        assertEquals(CommonHelper.SYSTEM_USER_ID, RequestContext.get().getUserId());
    }

    @Test
    void noAutoBillsDeletesNothingAndSucceeds() throws Exception {
        Long bill = save(BILL, "billstatus", "A");
        service.execute(param(null), null);
        assertNotNull(BusinessDataServiceHelper.loadSingle(bill, BILL));
        assertEquals(UnWriteOffTaskHelper.STATUS_SUCCESS, task().getString("status"));
    }

    @Test
    void anIdenticalRedeliveryHasTheSameKeyAndDoesNotRunAgain() throws Exception {
        Long bill = save(BILL, "billstatus", "A");
        DynamicObject row = BusinessDataServiceHelper.loadSingle(bill, BILL);
        // Two separately built but equal params must produce the same key.
        assertEquals(service.getIdempotentProperties(param(BILL, bill), null).getKey(),
                service.getIdempotentProperties(param(BILL, bill), null).getKey());
        service.execute(param(BILL, bill), null);
        // Saving the loaded copy puts the deleted bill back; the second execute with the same
        // param must then be skipped, or it would delete the bill again and the final assertion
        // would fail.
        SaveServiceHelper.save(new DynamicObject[]{row});
        service.execute(param(BILL, bill), null);
        assertNotNull(BusinessDataServiceHelper.loadSingle(bill, BILL));
    }

    @Test
    void aBillTheFactoryLeavesIsRequeriedInItsOwnBillTypeAndItsFailedDeleteFailsTheTask() {
        // a submitted bill can be neither unaudited nor deleted; the fallback finds it under BILL, not the source bill
        Long bill = save(BILL, "billstatus", "B");
        // The thrown message is the one stored as the task's failreason, and the bill is left in
        // place.
        KDBizException error = assertThrows(KDBizException.class, () -> service.execute(param(BILL, bill), null));
        assertNotNull(BusinessDataServiceHelper.loadSingle(bill, BILL));
        assertEquals(UnWriteOffTaskHelper.STATUS_FAIL, task().getString("status"));
        assertEquals(error.getMessage(), task().getString("failreason"));
    }
}
