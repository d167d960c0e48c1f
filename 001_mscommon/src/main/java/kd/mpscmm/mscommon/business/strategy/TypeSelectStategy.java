/*
 * Filters picker fields by comparing each candidate's class with that of a reference property,
 * either exactly or by subclass; for base-data properties the base entity ids must also be equal.
 */
package kd.mpscmm.mscommon.business.strategy;

import java.util.Objects;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;

/**
 * 字段选择策略：只显示类型与给定属性相符的字段，基础资料还须基础资料类型相同
 */
public class TypeSelectStategy extends SimpleStrategy {

    private final IDataEntityProperty property;

    // true（默认，赋值字段取值）：属性类型须完全一致；false（分组匹配字段）：属性为给定类型或其子类即可
    private final boolean exactType;

    public TypeSelectStategy(IDataEntityProperty property) {
        this(property, true);
    }

    public TypeSelectStategy(IDataEntityProperty property, boolean exactType) {
        this.property = property;
        this.exactType = exactType;
    }

    @Override
    public boolean isShow(IDataEntityProperty field) {
        // 未选目标字段时没有可比的类型
        if (property == null) {
            return false;
        }
        // If the reference has class P, exactType true accepts only fields of class P itself,
        // while false also accepts a field whose class extends P.
        boolean typeFits = exactType ? field.getClass() == property.getClass() : property.getClass().isInstance(field);
        // The cast of field happens only after typeFits, and at that point field's class is the
        // reference's BasedataProp class or a subclass of it.
        return typeFits && (!(property instanceof BasedataProp)
                || Objects.equals(((BasedataProp) property).getBaseEntityId(), ((BasedataProp) field).getBaseEntityId()));
    }
}
