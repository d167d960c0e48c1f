// Stand-in for the platform's ShowType.
package kd.bos.form;

public enum ShowType {
    Modal
}
