// Stand-in for the platform's Tracer; the stand-in records no traces.
package kd.bos.trace;

public class Tracer {

    public static TraceSpan create(String type, String name) {
        return new TraceSpan();
    }
}
