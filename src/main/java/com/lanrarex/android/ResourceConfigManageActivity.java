/*
 * A form for editing the named resource configurations held by the ResourceConfigManager
 * singleton. The spinner lists the mode names copied into currentModes; picking one fills the text
 * fields and checkbox from that mode's config, and onResume selects the manager's current mode.
 * Save checks that no field is empty, parses the port, writes the values into the selected config
 * object, switches the manager to that mode, dumps it and sets the log-collection preference from
 * the checkbox. formChecked is the state shared between the save listener and
 * alertWarnningIfEmptyText.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lanrarex.android.config.ResourceConfig;
import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourceConfigManageActivity extends FoxflyActivity {

    private ResourceConfigManager configManager;
    private CheckBox debugableCheckBox;
    private EditText xmppDomainEdit;
    private EditText xmppHostEdit;
    private EditText xmppPortEdit;
    private EditText webHostEdit;
    private EditText apiServerEdit;
    private Spinner configModespinner;
    private SpinnerAdapter configModeSpinnerAdapter;
    /**
     * Backs the spinner adapter, so a spinner position is an index into this list.
     */
    private List<String> currentModes;
    /**
     * Set to true at the start of each save and cleared by any empty field, so it is only
     * meaningful within one click.
     */
    private boolean formChecked;
    private View.OnClickListener onSaveClickListener = new View.OnClickListener () {
        @Override
        public void onClick ( View v ) {
            // 检查表单数据的合法性
            formChecked = true;
            // All five checks run, so each empty field shows its own toast rather than stopping at
            // the first.
            alertWarnningIfEmptyText ( xmppDomainEdit, "xmpp 域名不能为空" );
            alertWarnningIfEmptyText ( xmppHostEdit, "xmpp 地址(域名/IP)不能为空" );
            alertWarnningIfEmptyText ( xmppPortEdit, "xmpp 端口不能为空" );
            alertWarnningIfEmptyText ( apiServerEdit, "api server地址不能为空" );
            alertWarnningIfEmptyText ( webHostEdit , "web 地址不能为空" );
            if ( formChecked ) {
                // 取出相关数据来并做出对应的改变
                String selectedKey = getSelectedResourceConfigKey ();
                int xmppPort;
                try {
                    // For example "5222" gives 5222, while "52a" shows a format toast and returns
                    // before any config value is changed.
                    xmppPort = Integer.parseInt ( xmppPortEdit.getText ().toString () );
                } catch ( NumberFormatException e ) {
                    WidgetUtil.ToastMessage ( ResourceConfigManageActivity.this, "xmpp 端口格式不正确" );
                    return;
                }
                // The form values are written into the config object returned for the selected
                // mode.
                ResourceConfig selectedConfig = configManager.getConfig ( selectedKey );
                selectedConfig.setXmppServerDomain ( xmppDomainEdit.getText ().toString () );
                selectedConfig.setXmppServerHost ( xmppHostEdit.getText ().toString () );
                selectedConfig.setXmppServerPort ( xmppPort );
                selectedConfig.setWebHost ( webHostEdit.getText ().toString () );
                selectedConfig.setApiServerUrl ( apiServerEdit.getText ().toString () );
                selectedConfig.setDebuggable ( debugableCheckBox.isChecked () );
                // The manager is switched to the edited mode before dump is called, so the dump
                // runs after the switch.
                configManager.switchMode ( selectedKey );
                configManager.dump ( ResourceConfigManageActivity.this );
                // Log collection follows the same checkbox that sets the config's debuggable flag.
                PreferencesUtil.setCollectLog ( debugableCheckBox.isChecked () );
                WidgetUtil.ToastMessage ( ResourceConfigManageActivity.this,
                                         "保存配置成功，现在已经切换到: " + selectedKey + " 配置" );
            }
        }
    };
    @Override
    protected String getActivityTitle () {
        return ResourceUtil.getString ( R.string.resource_config );
    }
    @Override
    protected int getLayout () {
        return R.layout.resource_config_manage_activity;
    }
    // 字段为空时提示并标记表单不合法
    private void alertWarnningIfEmptyText ( TextView view, String message ) {
        // Shows the message and marks the form invalid; a non-empty field leaves formChecked
        // unchanged.
        if ( TextUtil.isEmptyText ( view ) ) {
            WidgetUtil.ToastMessage ( this, message );
            formChecked = false;
        }
    }
    private AdapterView.OnItemSelectedListener onConfigModeSeletedListener = new AdapterView.OnItemSelectedListener () {
        @Override
        public void onItemSelected ( AdapterView<?> parent, View view, int pos,
                                    long id ) {
            // pos indexes currentModes because the spinner adapter was built from that list.
            String selectedMode = currentModes.get ( pos );
            fillWithSelectedMode ( selectedMode );
        }
        @Override
        public void onNothingSelected ( AdapterView<?> parent ) {
        }
    };
    private void fillWithSelectedMode ( String selectedMode ) {
        // Overwrites every field and the checkbox, so unsaved edits are lost whenever another mode
        // is picked.
        ResourceConfig currentConfig = configManager.getConfig ( selectedMode );
        xmppDomainEdit.setText ( currentConfig.getXmppServerDomain () );
        xmppHostEdit.setText ( currentConfig.getXmppServerHost () );
        xmppPortEdit.setText ( String.valueOf ( currentConfig.getXmppServerPort () ) );
        webHostEdit.setText ( currentConfig.getWebHost () );
        apiServerEdit.setText ( currentConfig.getApiServerUrl () );
        debugableCheckBox.setChecked ( currentConfig.isDebuggable () );
    }
    private void synchronizeConfigModes () {
        // Clearing and refilling keeps the same list object, which the new ArrayAdapter then
        // wraps.
        currentModes.clear ();
        currentModes.addAll ( configManager.currentModes () );
        configModeSpinnerAdapter = new ArrayAdapter<String> ( this,
                                                             android.R.layout.simple_spinner_item,
                                                             currentModes );
        configModespinner.setAdapter ( configModeSpinnerAdapter );
    }
    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setRightActionVisible ( true );
        setRightButtonAction ( ResourceUtil.getString( R.string.save), onSaveClickListener );
        configManager = ResourceConfigManager.getInstance ();
        xmppDomainEdit = (EditText) findViewById ( R.id.edit_rc_xmpp_domain );
        xmppHostEdit = (EditText) findViewById ( R.id.edit_rc_xmpp_host );
        xmppPortEdit = (EditText) findViewById ( R.id.edit_rc_xmpp_port );
        apiServerEdit = (EditText) findViewById ( R.id.edit_rc_api_server );
        webHostEdit = (EditText) findViewById ( R.id.edit_rc_web_host );
        debugableCheckBox = (CheckBox) findViewById ( R.id.checkbox_debugable );
        configModespinner = (Spinner) findViewById ( R.id.spinner_config_mode );
        // 5 is only the initial capacity; the list grows to however many modes the manager
        // reports.
        currentModes = new ArrayList<String> ( 5 );
        // The adapter is installed before the selection listener is registered below.
        synchronizeConfigModes ();
        configModespinner.setOnItemSelectedListener ( onConfigModeSeletedListener );
        // Reset here as well; each save sets it to true before checking.
        formChecked = false;
        setLeftButtonAction ( "Back", new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                finish ();
            }
        } );
    }
    private String getSelectedResourceConfigKey () {
        // Maps the spinner position back to a mode name through currentModes.
        int index = configModespinner.getSelectedItemPosition ();
        return currentModes.get ( index );
    }
    @Override
    protected void onResume () {
        super.onResume ();
        // Runs on every resume, so the spinner returns to the manager's current mode; when this
        // changes the selection, the listener refills the form from that mode.
        configModespinner.setSelection ( currentModes.indexOf ( configManager
            .currentMode () ) );
    }
}
