/*
 * Checks TypeSelectStategy.isShow against fields of the demo_tgt entity. A basedata property on
 * bd_material built with false is shown for material, but its one-argument form is not, and
 * customer is not shown for it. A field matches itself, qty matches price but not billno, and a
 * null source shows nothing.
 */
package kd.mpscmm.mscommon.business.strategy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.servicehelper.MetadataServiceHelper;

class TypeSelectStategyTest {

    /**
     * Metadata and fields are looked up per test instance, so the test relies on demo_tgt defining
     * material, customer, qty, price and billno.
     */
    private final MainEntityType target = MetadataServiceHelper.getDataEntityType("demo_tgt");
    private final IDataEntityProperty material = RowDataModel.findProperty(target, "material");
    private final IDataEntityProperty customer = RowDataModel.findProperty(target, "customer");

    @Test
    void typeFitsByClassAndBasedataByBaseEntity() {
        BasedataProp materialData = new BasedataProp();
        materialData.setBaseEntityId("bd_material");
        assertTrue(new TypeSelectStategy(materialData, false).isShow(material));
        assertFalse(new TypeSelectStategy(materialData).isShow(material));
        assertFalse(new TypeSelectStategy(materialData, false).isShow(customer));
        assertTrue(new TypeSelectStategy(customer).isShow(customer));
        assertTrue(new TypeSelectStategy(RowDataModel.findProperty(target, "qty")).isShow(RowDataModel.findProperty(target, "price")));
        assertFalse(new TypeSelectStategy(RowDataModel.findProperty(target, "qty")).isShow(RowDataModel.findProperty(target, "billno")));
        assertFalse(new TypeSelectStategy(null).isShow(customer));
    }
}
