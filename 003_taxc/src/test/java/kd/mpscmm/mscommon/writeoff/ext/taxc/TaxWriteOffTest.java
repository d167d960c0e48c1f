/*
 * Checks the two taxc main-field plug-ins against one contract (entry, write-off type id, field
 * list and quantity rule), and that LocalMemoryCacheHelper hands out a single cache, the factory's
 * taxc_writeoff_region cache of type taxc_writeoff.
 */
package kd.mpscmm.mscommon.writeoff.ext.taxc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.algo.Row;
import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

class TaxWriteOffTest {

    /**
     * Calls the plug-in as the write-off engine does: on each row of its entry in a record, and on a query row.
     */
    private static void assertQuantity(IWriteOffMainFieldCalPlugin plugin, long wfTypeId, String qtyField) {
        String entry = plugin.mainFieldEntry();
        assertEquals(Set.of(wfTypeId), plugin.getWfTypeBillEntryId());
        assertEquals("qty", plugin.getPluginField());
        // Needed fields are entry-qualified, the quantity field first and writeoffqty second, an
        // order Example relies on.
        assertEquals(List.of(entry + "." + qtyField, entry + ".writeoffqty"), plugin.calNeedFields());
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("demo_wfrecord");
        // The row is built from the entry's own type in the record metadata and added to the
        // record's entry, so the plug-in gets a row as from a loaded record.
        DynamicObject wfOb = new DynamicObject(MetadataServiceHelper.getDataEntityType("demo_wfrecord").getAllEntities().get(entry));
        wfOb.set(qtyField, new BigDecimal("10"));
        wfOb.set("writeoffqty", new BigDecimal("3.5"));
        record.getDynamicObjectCollection(entry).add(wfOb);
        // 10 less 3.5 gives 6.5; BigDecimal equality also compares scale, so 6.50 would fail.
        assertEquals(new BigDecimal("6.5"), plugin.mainFieldCal(record.getDynamicObjectCollection(entry).get(0)));
        Map<String, BigDecimal> values = Map.of(qtyField, new BigDecimal("8"), "writeoffqty", new BigDecimal("8"));
        // The lambda makes getBigDecimal read the map, giving null for any other field.
        Row row = values::get;
        assertEquals(new BigDecimal("0"), plugin.wfManualmainFieldCal(row));
    }

    @Test
    void quantityIsTheEntryQuantityLessWhatIsWrittenOff() {
        assertQuantity(new MainWriteOffPlugin(), 1510000409367026688L, "tradeqty");
        assertQuantity(new IncomeAndExportMainWriteOffPlugin(), 1510000409367026689L, "num");
    }

    @Test
    void taxWriteOffRegionHasOneLocalCacheThatKeepsWhatIsPut() {
        LocalMemoryCache cache = LocalMemoryCacheHelper.getLocalCache();
        cache.put("region-1", "华东");
        assertSame(cache, LocalMemoryCacheHelper.getLocalCache());
        // Reading the key back through the factory with this region and type shows the helper's
        // cache is that very cache.
        assertEquals("华东", CacheFactory.getCommonCacheFactory()
                .$getOrCreateLocalMemoryCache("taxc_writeoff_region", "taxc_writeoff", new CacheConfigInfo()).get("region-1"));
    }
}
