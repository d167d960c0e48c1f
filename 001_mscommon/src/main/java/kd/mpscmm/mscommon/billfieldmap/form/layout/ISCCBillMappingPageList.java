/*
 * Supplies the layout key and the one permitted form number to the AbstractLayoutListEdit base
 * plugin.
 */
package kd.mpscmm.mscommon.billfieldmap.form.layout;

public class ISCCBillMappingPageList extends AbstractLayoutListEdit {
    @Override
    protected String getLayOutKey() {
        return "msmod_isccbillmapping";
    }

    @Override
    String[] getFormIds() {
        return new String[]{"iscc_collaborarecord"};
    }

}
