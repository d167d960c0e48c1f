// Stand-in for the platform's IdempotentService.
package kd.bos.kdtx.common.idemponent.service;

import kd.bos.kdtx.common.idemponent.properties.IdempotentProperties;

public interface IdempotentService {

    IdempotentProperties getIdempotentProperties(Object param, Object extra);
}
