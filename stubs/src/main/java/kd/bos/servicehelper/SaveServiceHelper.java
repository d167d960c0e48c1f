// Stand-in for the platform's SaveServiceHelper: stores rows, giving a new row its id.
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject data : dataEntities) {
            if (data.getLong("id") == 0L) {
                data.set("id", NEXT_ID.incrementAndGet());
            }
            data.getDataEntityState().setFromDatabase(true);
            BusinessDataServiceHelper.table(data.getDataEntityType().getName()).put(String.valueOf(data.getPkValue()), data);
        }
    }
}
