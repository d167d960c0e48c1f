// Stand-in for the platform's DtxResponse: the answer of a transaction service.
package kd.bos.kdtx.common.invoke;

public class DtxResponse {
}
