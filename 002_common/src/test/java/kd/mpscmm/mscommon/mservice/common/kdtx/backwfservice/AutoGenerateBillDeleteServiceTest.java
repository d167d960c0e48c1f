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

    private final AutoGenerateBillDeleteService service = new AutoGenerateBillDeleteService();
    private final Long taskId = save(UnWriteOffTaskHelper.TASK_ENTITY, "status", "A");

    private static Long save(String entity, String field, String value) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        row.set(field, value);
        SaveServiceHelper.save(new DynamicObject[]{row});
        return (Long) row.getPkValue();
    }

    /**
     * A param for the task on bill number BILL; with a bill type, one auto-bill param of that type and ids.
     */
    private BackWfParam param(String billType, Long... ids) {
        AutoBilParam autoBill = new AutoBilParam();
        autoBill.setWfTypeId(1510000409367026688L);
        autoBill.setBillType(billType);
        autoBill.setId(List.of(ids));
        BackWfParam param = new BackWfParam();
        param.setTaskId(taskId);
        param.setBillNumber(BILL);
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
        service.execute(param(BILL, audited, saved), null);
        assertNull(BusinessDataServiceHelper.loadSingle(audited, BILL));
        assertNull(BusinessDataServiceHelper.loadSingle(saved, BILL));
        assertEquals(UnWriteOffTaskHelper.STATUS_SUCCESS, task().getString("status"));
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
        assertEquals(service.getIdempotentProperties(param(BILL, bill), null).getKey(),
                service.getIdempotentProperties(param(BILL, bill), null).getKey());
        service.execute(param(BILL, bill), null);
        SaveServiceHelper.save(new DynamicObject[]{row});
        service.execute(param(BILL, bill), null);
        assertNotNull(BusinessDataServiceHelper.loadSingle(bill, BILL));
    }

    @Test
    void billsTheFactoryLeavesAreDeletedByTheFallback() throws Exception {
        // the factory works on the param's bill type, where the bill is not; the fallback requeries the bill number
        Long bill = save(BILL, "billstatus", "A");
        service.execute(param("demo_otherbill", bill), null);
        assertNull(BusinessDataServiceHelper.loadSingle(bill, BILL));
        assertEquals(UnWriteOffTaskHelper.STATUS_SUCCESS, task().getString("status"));
    }

    @Test
    void aFailingDeleteMarksTheTaskFailedAndReachesTheCaller() {
        Long bill = save(BILL, "billstatus", "C");
        KDBizException error = assertThrows(KDBizException.class, () -> service.execute(param("demo_otherbill", bill), null));
        assertNotNull(BusinessDataServiceHelper.loadSingle(bill, BILL));
        assertEquals(UnWriteOffTaskHelper.STATUS_FAIL, task().getString("status"));
        assertEquals(error.getMessage(), task().getString("failreason"));
    }
}
