// Stand-in for the platform's base of compensation (EC) services. execute() is the host's delivery:
// it runs doExecute, and skips a delivery whose idempotency key has already run to the end.
package kd.bos.kdtx.sdk.ext.provider;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.kdtx.common.idemponent.service.IdempotentService;
import kd.bos.kdtx.common.invoke.DtxResponse;

public abstract class BaseECService {

    private static final Set<String> DONE_KEYS = ConcurrentHashMap.newKeySet();

    protected abstract DtxResponse doExecute(Object param, Object extra) throws Exception;

    public DtxResponse execute(Object param, Object extra) throws Exception {
        String key = this instanceof IdempotentService ? ((IdempotentService) this).getIdempotentProperties(param, extra).getKey() : null;
        if (key != null && DONE_KEYS.contains(key)) {
            return null;
        }
        DtxResponse response = doExecute(param, extra);
        if (key != null) {
            DONE_KEYS.add(key);
        }
        return response;
    }
}
