/*
 * Collects the given Long ids into a new HashSet, dropping duplicates; a null array throws.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 核销公共工具
 */
public class CommonUtils {

    public static Set<Long> getIdSet(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
