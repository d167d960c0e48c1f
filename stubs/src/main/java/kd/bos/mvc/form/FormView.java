// Stand-in for the platform's form view, and the host's hands on it. open() opens a form by id from its
// schema: it builds the model and a control per field and per schema control, creates the plug-ins and
// calls registerListener, initialize, afterCreateNewData (new data only) and afterBindData. click,
// invokeOperation, answerConfirm and answer play the user's part. showForm opens a form that has a
// schema as a child view, and records any other (the platform's pickers and forms) for answer().
package kd.bos.mvc.form;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.OperationServiceHelper;

public class FormView implements IFormView {

    private final FormShowParameter parameter;
    private final FormView parent;
    private final String entityNumber;
    private final FormModel model;
    private final List<AbstractFormPlugin> plugins;
    private final Map<String, Control> controls = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        private final Map<String, String> values = new HashMap<>();

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }
    };
    private FormShowParameter shown;
    private FormView child;
    private String message;
    private ConfirmCallBackListener confirmListener;
    private String confirmValue;
    private Object returnData;

    public static FormView open(FormShowParameter parameter) {
        return new FormView(parameter, null);
    }

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        JSONObject schema = EntityMetadataCache.getSchema(parameter.getFormId());
        entityNumber = schema.containsKey("entity") ? schema.getString("entity") : parameter.getFormId();
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        Object pkId = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        model = new FormModel(type, pkId == null ? BusinessDataServiceHelper.newDynamicObject(entityNumber)
                : BusinessDataServiceHelper.loadSingle(pkId, entityNumber), this);
        for (EntityType entity : type.getAllEntities().values()) {
            for (IDataEntityProperty prop : entity.getProperties()) {
                String key = prop.getName();
                controls.put(key, prop instanceof BasedataProp ? new BasedataEdit((BasedataProp) prop, this) : new Control(key, this));
            }
        }
        JSONObject kinds = schema.containsKey("controls") ? schema.getJSONObject("controls") : new JSONObject();
        for (String key : kinds.keySet()) {
            String kind = kinds.getString(key);
            controls.put(key, "filtergrid".equals(kind) ? new FilterGrid(key, this) : "tree".equals(kind) ? new TreeView(key, this) : new Control(key, this));
        }
        plugins = EntityMetadataCache.newInstances(schema.getJSONArray("plugins"));
        EventObject event = new EventObject(this);
        plugins.forEach(plugin -> plugin.setView(this));
        plugins.forEach(plugin -> plugin.registerListener(event));
        plugins.forEach(AbstractFormPlugin::initialize);
        if (pkId == null) {
            plugins.forEach(plugin -> plugin.afterCreateNewData(event));
        }
        plugins.forEach(plugin -> plugin.afterBindData(event));
    }

    void propertyChanged(PropertyChangedArgs args) {
        plugins.forEach(plugin -> plugin.propertyChanged(args));
    }

    public void click(String key) {
        controls.get(key).click();
    }

    /**
     * Runs beforeDoOperation, then the operation itself; a KDBizException or a failure shows its message.
     */
    public OperationResult invokeOperation(String operateKey) {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new AbstractOperate(operateKey) { });
        try {
            plugins.forEach(plugin -> plugin.beforeDoOperation(args));
        } catch (KDBizException e) {
            message = e.getMessage();
            return new OperationResult(false, message);
        }
        if (args.isCancel()) {
            return new OperationResult(false, message);
        }
        Object data = "save".equals(operateKey) ? model.getDataEntity() : model.getDataEntity().getPkValue();
        OperationResult result = OperationServiceHelper.executeOperate(operateKey, entityNumber, new Object[]{data}, OperateOption.create());
        if (!result.isSuccess()) {
            message = result.getMessage();
        }
        return result;
    }

    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirmListener;
        confirmListener = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), result, confirmValue));
    }

    /**
     * Closes the last shown platform form, handing its returned data to the close callback.
     */
    public void answer(Object data) {
        closed(shown, data);
    }

    private void closed(FormShowParameter shownParameter, Object data) {
        CloseCallBack callBack = shownParameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), data));
        }
    }

    public FormShowParameter getShown() {
        return shown;
    }

    public FormView getChild() {
        return child;
    }

    /**
     * The last tip, confirm or error the user was shown.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showTipNotification(String message) {
        this.message = message;
    }

    /**
     * The detail text, options, confirm type and button names are ignored in this stub, unlike the
     * platform, which shows them in the confirm dialog; only the message, listener and custom
     * value are kept, for answerConfirm.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        this.message = message;
        this.confirmListener = listener;
        this.confirmValue = customValue;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shown = parameter;
        child = EntityMetadataCache.getSchema(parameter.getFormId()) == null ? null : new FormView(parameter, this);
    }

    @Override
    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    @Override
    public void close() {
        if (parent != null) {
            parent.closed(parameter, returnData);
        }
    }

    /**
     * The stand-in draws nothing, so there is nothing to refresh.
     */
    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }
}
