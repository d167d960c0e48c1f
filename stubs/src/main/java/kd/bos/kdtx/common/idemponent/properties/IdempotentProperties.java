// Stand-in for the platform's IdempotentProperties: the key under which a compensation runs once.
package kd.bos.kdtx.common.idemponent.properties;

public class IdempotentProperties {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
