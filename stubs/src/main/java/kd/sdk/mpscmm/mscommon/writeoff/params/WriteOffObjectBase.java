// Stand-in for the platform SDK's WriteOffObjectBase: a write-off object; the project reads none of it.
package kd.sdk.mpscmm.mscommon.writeoff.params;

public class WriteOffObjectBase {
}
