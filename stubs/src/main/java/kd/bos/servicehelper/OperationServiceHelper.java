// Stand-in for the platform's OperationServiceHelper. save runs the schema's save validators and stores
// the rows that pass; unaudit sets an audited bill (billstatus C) back to saved (A); delete removes the
// saved bills and reports the others (submitted B, audited C). Other operations have no work in the stand-in.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.AbstractValidator;

public class OperationServiceHelper {

    private static final String SAVED = "A";
    private static final String AUDITED = "C";

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] data, OperateOption option) {
        List<String> errors = new ArrayList<>();
        Map<String, DynamicObject> table = BusinessDataServiceHelper.table(entityNumber);
        for (Object item : data) {
            if ("save".equals(operationKey)) {
                List<String> rowErrors = validate(entityNumber, (DynamicObject) item);
                if (rowErrors.isEmpty()) {
                    SaveServiceHelper.save(new DynamicObject[]{(DynamicObject) item});
                }
                errors.addAll(rowErrors);
                continue;
            }
            DynamicObject row = table.get(String.valueOf(item));
            if (row == null) {
                continue;
            } else if ("unaudit".equals(operationKey) && AUDITED.equals(row.get("billstatus"))) {
                row.set("billstatus", SAVED);
            } else if ("delete".equals(operationKey) && !SAVED.equals(row.get("billstatus"))) {
                errors.add(String.format("单据 %s 不是暂存状态，不能删除。", item));
            } else if ("delete".equals(operationKey)) {
                table.remove(String.valueOf(item));
            }
        }
        return new OperationResult(errors.isEmpty(), String.join("\n", errors));
    }

    private static List<String> validate(String entityNumber, DynamicObject data) {
        List<String> errors = new ArrayList<>();
        List<AbstractValidator> validators = EntityMetadataCache.newInstances(EntityMetadataCache.getSchema(entityNumber).getJSONArray("saveValidators"));
        for (AbstractValidator validator : validators) {
            validator.setDataEntities(new ExtendedDataEntity[]{new ExtendedDataEntity(data)});
            validator.validate();
            errors.addAll(validator.getErrorMessages());
        }
        return errors;
    }
}
