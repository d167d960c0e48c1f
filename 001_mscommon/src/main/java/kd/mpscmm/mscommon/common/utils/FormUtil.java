/*
 * Registers a plugin as the before-F7-select listener on each named base-data control of its view;
 * the type bound requires the plugin to be both a form plugin and such a listener.
 */
package kd.mpscmm.mscommon.common.utils;

import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 表单工具
 */
public class FormUtil {

    /**
     * 注册插件为基础资料字段的 F7 选择前监听
     */
    public static <T extends AbstractFormPlugin & BeforeF7SelectListener> void addF7Listener(T plugin, String... keys) {
        for (String key : keys) {
            BasedataEdit edit = plugin.getView().getControl(key);
            edit.addBeforeF7SelectListener(plugin);
        }
    }
}
