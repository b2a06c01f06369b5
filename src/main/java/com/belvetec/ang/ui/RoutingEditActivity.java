/*
 * Edits a single routing rule: an existing ruleset when the position is non-negative, or a new one
 * when it is negative, which also hides the delete action. onCreate sets up the form and launches
 * CoroutineBlock, and the save menu action launches a LaunchBlock carrying the finished item.
 * Saving rebuilds a RulesetItem from the form, splitting the domain, IP, process and protocol
 * fields on commas. It then requires remarks, at least one matching condition, a valid port list
 * and valid IP entries before handing the item off. The saving and canSave flags gate the save
 * action, so it proceeds only when canSave is true and no save is running.
 */
package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.RulesetItem;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import unnamed.ActivityResultHandler;
import unnamed.ActivityRoutingEditBinding;
import unnamed.AlertDialogBuilder;
import unnamed.BaseActivity;
import unnamed.DialogClickDispatcher;
import unnamed.CoroutineBlock;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.EditState;
import unnamed.HostUtils;
import unnamed.LaunchBlock;
import unnamed.LazyHolder;
import unnamed.LocalProxyManager;
import unnamed.RoutingClickListener;
import unnamed.RoutingEditBinder;
import unnamed.ToastUtils;

public final class RoutingEditActivity extends BaseActivity {
    public EditState editState;
    /**
     * While this is false, save taps are consumed and do nothing.
     */
    public boolean canSave;
    /**
     * Set true just before the save coroutine launches, after which further save taps do nothing.
     */
    public boolean saving;
    public final LazyHolder bindingProvider;
    /**
     * Its value is the ruleset index read by getPosition; a negative index means a new rule.
     */
    public final LazyHolder positionProvider;
    public final ActivityResultLauncher resultLauncher;

    public RoutingEditActivity() {
        this.bindingProvider = new LazyHolder(new RoutingEditBinder(this, 0));
        this.positionProvider = new LazyHolder(new RoutingEditBinder(this, 1));
        // Registered in the constructor because AndroidX allows registration only before the
        // activity reaches STARTED; results go to ActivityResultHandler with selector 3.
        this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(3, this));
    }

    public final ActivityRoutingEditBinding getBinding() {
        return (ActivityRoutingEditBinding) this.bindingProvider.getValue();
    }

    public final int getPosition() {
        return ((Number) this.positionProvider.getValue()).intValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().root);
        setSupportActionBar(getBinding().toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.routing_settings_rule_title));
        getBinding().processPickerButton.setOnClickListener(new RoutingClickListener(this, 0));
        // Process matching can be edited only when LocalProxyManager.isSupported() is true;
        // otherwise both the field and the picker are disabled.
        boolean supported = LocalProxyManager.isSupported();
        getBinding().processEdit.setEnabled(supported);
        getBinding().processPickerButton.setEnabled(supported);
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, new CoroutineBlock(this, null, 6), 3);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_server, menu);
        MenuItem deleteItem = menu.findItem(R.id.del_config);
        // A new rule has nothing to delete, so the action is hidden; the null check covers a menu
        // without that item.
        if (getPosition() < 0 && deleteItem != null) {
            deleteItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.del_config) {
            // Delete asks for confirmation, and DialogClickDispatcher with selector 2 handles the
            // OK. On a new rule the tap falls through and is simply consumed.
            if (getPosition() >= 0) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setMessage(R.string.del_config_comfirm);
                builder.setPositiveButton(android.R.string.ok, new DialogClickDispatcher(2, this));
                builder.setCancelButton(null);
                builder.show();
                return true;
            }
        } else {
            if (itemId != R.id.save_config) {
                return super.onOptionsItemSelected(item);
            }
            // While a save is running or before canSave is set, the tap is still consumed, at the
            // final return.
            if (!saving && canSave) {
                int position = getPosition();
                ArrayList rulesets;
                RulesetItem rulesetItem;
                // An existing position reuses the stored item; a negative position or a null or
                // empty list yields a fresh RulesetItem(0).
                if (position >= 0 && (rulesets = AppConfigHandler.loadRoutingRulesets()) != null && !rulesets.isEmpty()) {
                    rulesetItem = (RulesetItem) rulesets.get(position);
                } else {
                    rulesetItem = null;
                }
                if (rulesetItem == null) {
                    rulesetItem = new RulesetItem(0);
                }
                rulesetItem.setRemarks(getBinding().remarksEdit.getText().toString());
                rulesetItem.setLocked(getBinding().lockedCheckBox.isChecked());

                // Empty text becomes a null list, while whitespace-only text becomes an empty
                // list. For example, " a.com, ,b.com" splits into [" a.com", " ", "b.com"], trims
                // to ["a.com", "", "b.com"] and keeps ["a.com", "b.com"].
                String domainText = getBinding().domainEdit.getText().toString();
                if (domainText.length() <= 0) {
                    domainText = null;
                }
                ArrayList<String> domains;
                if (domainText != null) {
                    // A limit of 0 means no limit, so every comma produces a piece.
                    Iterable<String> parts = (Iterable<String>) StringsKt.split(domainText, new String[]{","}, false, 0);
                    ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : parts) {
                        trimmed.add(StringsKt.trim((CharSequence) part).toString());
                    }
                    domains = new ArrayList<>();
                    for (String entry : trimmed) {
                        if (entry.length() > 0) {
                            domains.add(entry);
                        }
                    }
                } else {
                    domains = null;
                }
                rulesetItem.setDomain(domains);

                // IPs get the same split, trim and drop-empty handling as domains.
                String ipText = getBinding().ipEdit.getText().toString();
                if (ipText.length() <= 0) {
                    ipText = null;
                }
                ArrayList<String> ips;
                if (ipText != null) {
                    Iterable<String> parts = (Iterable<String>) StringsKt.split(ipText, new String[]{","}, false, 0);
                    ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : parts) {
                        trimmed.add(StringsKt.trim((CharSequence) part).toString());
                    }
                    ips = new ArrayList<>();
                    for (String entry : trimmed) {
                        if (entry.length() > 0) {
                            ips.add(entry);
                        }
                    }
                } else {
                    ips = null;
                }
                rulesetItem.setIp(ips);

                // Processes get the same split, trim and drop-empty handling as domains.
                String processText = getBinding().processEdit.getText().toString();
                if (processText.length() <= 0) {
                    processText = null;
                }
                ArrayList<String> processes;
                if (processText != null) {
                    Iterable<String> parts = (Iterable<String>) StringsKt.split(processText, new String[]{","}, false, 0);
                    ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : parts) {
                        trimmed.add(StringsKt.trim((CharSequence) part).toString());
                    }
                    processes = new ArrayList<>();
                    for (String entry : trimmed) {
                        if (entry.length() > 0) {
                            processes.add(entry);
                        }
                    }
                } else {
                    processes = null;
                }
                rulesetItem.setProcess(processes);

                // Protocols get the same split, trim and drop-empty handling as domains.
                String protocolText = getBinding().protocolEdit.getText().toString();
                if (protocolText.length() <= 0) {
                    protocolText = null;
                }
                ArrayList<String> protocols;
                if (protocolText != null) {
                    Iterable<String> parts = (Iterable<String>) StringsKt.split(protocolText, new String[]{","}, false, 0);
                    ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : parts) {
                        trimmed.add(StringsKt.trim((CharSequence) part).toString());
                    }
                    protocols = new ArrayList<>();
                    for (String entry : trimmed) {
                        if (entry.length() > 0) {
                            protocols.add(entry);
                        }
                    }
                } else {
                    protocols = null;
                }
                rulesetItem.setProtocol(protocols);

                String portText = getBinding().portEdit.getText().toString();
                // Port and network are stored as raw, untrimmed text; only empty text becomes
                // null.
                rulesetItem.setPort(portText.length() <= 0 ? null : portText);
                String networkText = getBinding().networkEdit.getText().toString();
                rulesetItem.setNetwork(networkText.length() <= 0 ? null : networkText);
                String outboundTag = StringsKt.trim(getBinding().outboundTagEdit.getText().toString()).toString();
                // A blank or whitespace-only outbound tag defaults to "proxy".
                rulesetItem.setOutboundTag(outboundTag.length() == 0 ? "proxy" : outboundTag);

                String remarks = rulesetItem.getRemarks();
                // Remarks are checked first, so a rule without remarks is rejected before any
                // condition check.
                if (remarks == null || remarks.length() == 0) {
                    ToastUtils.show(this, R.string.sub_setting_remarks);
                    return true;
                }

                // A rule needs at least one matching condition
                boolean hasCondition = false;
                // The checks run in order and stop at the first condition found; an empty list
                // counts as no condition.
                Collection domainList = rulesetItem.getDomain();
                if (domainList != null && !domainList.isEmpty()) {
                    hasCondition = true;
                }
                if (!hasCondition) {
                    Collection ipList = rulesetItem.getIp();
                    hasCondition = ipList != null && !ipList.isEmpty();
                }
                if (!hasCondition) {
                    Collection processList = rulesetItem.getProcess();
                    hasCondition = processList != null && !processList.isEmpty();
                }
                if (!hasCondition) {
                    Collection protocolList = rulesetItem.getProtocol();
                    hasCondition = protocolList != null && !protocolList.isEmpty();
                }
                if (!hasCondition) {
                    String port = rulesetItem.getPort();
                    // The port counts when any comma-separated piece is non-blank: " , 443"
                    // qualifies, but " , " does not.
                    List portParts = StringsKt.split(port == null ? "" : port, new char[]{','}, false, 0);
                    for (Object part : portParts) {
                        if (HostUtils.trimWhitespace((String) part).length() > 0) {
                            hasCondition = true;
                            break;
                        }
                    }
                }
                if (!hasCondition) {
                    String network = rulesetItem.getNetwork();
                    // A network value counts only if it is non-blank after trimming.
                    hasCondition = HostUtils.trimWhitespace(network != null ? network : "").length() > 0;
                }
                if (!hasCondition) {
                    // With no condition at all, the error is attached to the domain field.
                    getBinding().domainEdit.setError(getString(R.string.routing_settings_condition_required));
                    getBinding().domainEdit.requestFocus();
                    return true;
                }

                // The port is validated after the condition check, so a form with no condition
                // shows that error before any port error.
                if (!HostUtils.isValidPortList(rulesetItem.getPort())) {
                    getBinding().portEdit.setError(getString(R.string.routing_settings_port_invalid));
                    getBinding().portEdit.requestFocus();
                    return true;
                }

                Iterable ipEntries = rulesetItem.getIp();
                if (ipEntries != null) {
                    String invalidIp = null;
                    // The scan stops at the first entry that fails isValidIpOrCidr, and that entry
                    // is named in the error message.
                    for (Object ip : ipEntries) {
                        if (!HostUtils.isValidIpOrCidr((String) ip)) {
                            invalidIp = (String) ip;
                            break;
                        }
                    }
                    if (invalidIp != null) {
                        getBinding().ipEdit.setError(getString(R.string.routing_settings_ip_invalid, invalidIp));
                        getBinding().ipEdit.requestFocus();
                        return true;
                    }
                }

                // The flag is set before the launch so a second tap during the save is ignored;
                // LaunchBlock with selector 23 receives the finished item.
                saving = true;
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, new LaunchBlock(this, rulesetItem, null, 23), 3);
                return true;
            }
        }
        // A delete tap on a new rule, or a save tap while the save gate is off, ends here and the
        // event is consumed.
        return true;
    }

    /** The stored profiles as the rule load read them (outbound tags), null before or when unreadable. Kept by CoroutineBlock. */
    public unnamed.ProfileStore currentItem;
}
