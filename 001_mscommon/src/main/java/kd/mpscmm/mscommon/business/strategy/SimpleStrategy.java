/*
 * Base field filter for picker trees; it accepts every property, and subclasses narrow it by
 * overriding isShow.
 */
package kd.mpscmm.mscommon.business.strategy;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * 字段选择策略：显示全部字段
 */
public class SimpleStrategy {

    public boolean isShow(IDataEntityProperty property) {
        return true;
    }
}
