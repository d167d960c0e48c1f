/*
 * Builds a compensation service's idempotency properties, setting only the key; since the key
 * embeds the parameter's JSON, any changed field, such as another task id, gives a new key.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import com.alibaba.fastjson.JSONObject;

import kd.bos.kdtx.common.idemponent.properties.IdempotentProperties;

/**
 * 补偿服务默认幂等属性
 */
public class DefaultEcServiceIdempotentProperties extends IdempotentProperties {

    /**
     * 幂等键由类名与参数 JSON 组成，相同参数重投得到相同的键
     */
    public static IdempotentProperties generate(String className, Object param) {
        DefaultEcServiceIdempotentProperties properties = new DefaultEcServiceIdempotentProperties();
        properties.setKey(className + ":" + JSONObject.toJSONString(param));
        return properties;
    }
}
