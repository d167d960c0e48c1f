// Stand-in for the platform SDK's write-off extension point: computes a field of the write-off main
// bill for the write-off types it names.
package kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;

public interface IWriteOffMainFieldCalPlugin {

    Set<Long> getWfTypeBillEntryId();

    String getPluginField();

    BigDecimal mainFieldCal(DynamicObject wfOb);

    BigDecimal wfManualmainFieldCal(Row row);

    List<String> calNeedFields();

    String mainFieldEntry();
}
