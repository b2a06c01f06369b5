/*
 * Runs the editor for one server profile of a plain protocol type. onCreate loads the profile for
 * the edit guid, or none for a new one. It fills every spinner with its choices, rebuilds the
 * header-type list whenever the network spinner changes, and copies each stored field into its
 * view. saveServer checks the input, reads the same views back into the loaded profile or a fresh
 * one, and hands it to a coroutine on the activity's lifecycle scope. The static inflateEditMenu
 * and handleEditMenu also serve the custom, group and chain editors for the home, delete and save
 * menu items.
 */
package com.belvetec.ang.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.SettingsStore;

import kotlin.coroutines.Continuation;
import unnamed.DialogClickDispatcher;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.LaunchBlockKt;
import unnamed.LazyHolder;
import unnamed.ServerActivityViewLoader;
import unnamed.ServerViewResolver;
import unnamed.ShadowsocksValidator;
import unnamed.ToastUtils;

/**
 * Edits one server profile: the "guid" extra names an existing one, otherwise a new profile of the
 * "createConfigType" extra is made, under the "subscriptionId" extra.
 */
public final class ServerActivity extends AppCompatActivity {
    /** Spinner (ServerViewResolver kind) and its choices (ServerActivityViewLoader id, or -1 for streamsecurityxs). */
    private static final int[][] SPINNERS = {{5, 23}, {7, -1}, {8, 3}, {13, 14}, {16, 24}, {24, 25}};

    /**
     * Each holder is read through getValue and gets its value from a ServerViewResolver of the
     * kind shown. I() casts editGuid to String, the menu casts isRunning to Boolean, and
     * createConfigType is cast to EConfigType.
     */
    public final LazyHolder editGuid = new LazyHolder(new ServerViewResolver(this, 0));
    public final LazyHolder isRunning = new LazyHolder(new ServerViewResolver(this, 2));
    public final LazyHolder createConfigType = new LazyHolder(new ServerViewResolver(this, 14));
    public final LazyHolder subscriptionId = new LazyHolder(new ServerViewResolver(this, 26));
    /**
     * Set by saveServer just before the save coroutine is launched; while it is true, further save
     * requests return at once, so repeated taps do not launch a second save.
     */
    public boolean isSaving;
    /**
     * The stored profile being edited, or null for a new one; saveServer writes into this same
     * object when it is set.
     */
    public ProfileItem profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // An empty guid skips loading entirely, and a null result from loadProfile is handled like
        // a new profile by every later null check.
        this.profile = I().length() > 0 ? SettingsStore.loadProfile(I()) : null;
        // The stored type wins; only a new profile, or one without a stored type, falls back to
        // the createConfigType value.
        EConfigType type = profile != null && profile.configType != null ? profile.configType : (EConfigType) createConfigType.getValue();
        setTitle(type.name());
        // Each SPINNERS row pairs a spinner kind with its choice source, and a negative second
        // entry takes the choices from ServerViewResolver 22 instead of a loader. For example, {7,
        // -1} fills spinner 7 from ServerViewResolver 22, while {8, 3} fills spinner 8 from
        // ServerActivityViewLoader 3.
        for (int[] spinner : SPINNERS) {
            Object choices = spinner[1] < 0 ? new ServerViewResolver(this, 22).get() : new ServerActivityViewLoader(this, spinner[1]).get();
            fill((Spinner) new ServerViewResolver(this, spinner[0]).get(), (String[]) choices);
        }
        // Shadowsocks has its own ciphers.
        fill((Spinner) new ServerViewResolver(this, 6).get(),
                (String[]) new ServerActivityViewLoader(this, type == EConfigType.SHADOWSOCKS ? 20 : 8).get());
        fill((Spinner) new ServerActivityViewLoader(this, 22).get(), (String[]) new ServerActivityViewLoader(this, 29).get());
        // The header list depends on the network, so it is built from the stored network before
        // the stored mode or header type is picked below. A null network, as for a new profile,
        // gives the default list.
        headerTypes(profile != null ? profile.network : null);
        ((Spinner) new ServerViewResolver(this, 16).get()).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition yields the network text from the adapter. String.valueOf turns
                // a null item into "null", which matches no special network and so gives the
                // default list.
                headerTypes(String.valueOf(parent.getItemAtPosition(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only an existing profile fills the views; a new one keeps the layout defaults and the
        // first choice of each spinner.
        if (profile != null) {
            ((EditText) findViewById(R.id.et_remarks)).setText(profile.remarks);
            ((EditText) findViewById(R.id.et_address)).setText(profile.server);
            ((EditText) new ServerViewResolver(this, 1).get()).setText(profile.serverPort);
            ((EditText) new ServerViewResolver(this, 3).get()).setText(profile.password);
            ((EditText) new ServerViewResolver(this, 4).get()).setText(profile.encryption);
            // pick leaves a spinner as it is when the stored value is null or not among its
            // choices, such as a method missing from the cipher list.
            pick(6, profile.method);
            pick(5, profile.flow);
            pick(16, profile.network);
            // For grpc and xhttp the stored mode goes into the header spinner, otherwise the
            // header type does; saveServer splits the value back the same way.
            pick(17, profile.mode != null ? profile.mode : profile.headerType);
            pick(7, profile.security);
            pick(13, profile.fingerprint);
            pick(24, profile.alpn);
            pick(8, profile.insecure);
            ((EditText) new ServerViewResolver(this, 10).get()).setText(profile.sni);
            ((EditText) new ServerViewResolver(this, 20).get()).setText(profile.host);
            ((EditText) new ServerViewResolver(this, 23).get()).setText("grpc".equals(profile.network) ? profile.serviceName : profile.path);
            ((EditText) new ServerViewResolver(this, 27).get()).setText(profile.publicKey);
            ((EditText) new ServerActivityViewLoader(this, 0).get()).setText(profile.shortId);
            ((EditText) new ServerActivityViewLoader(this, 2).get()).setText(profile.spiderX);
            ((EditText) new ServerActivityViewLoader(this, 5).get()).setText(profile.mldsa65Verify);
            ((EditText) new ServerActivityViewLoader(this, 18).get()).setText(profile.xhttpExtra);
            ((EditText) new ServerViewResolver(this, 28).get()).setText(profile.preSharedKey);
            ((EditText) new ServerActivityViewLoader(this, 7).get()).setText(profile.reserved);
            ((EditText) new ServerActivityViewLoader(this, 9).get()).setText(profile.localAddress);
            ((EditText) new ServerActivityViewLoader(this, 10).get()).setText(profile.mtu);
            ((EditText) new ServerActivityViewLoader(this, 11).get()).setText(profile.obfsPassword);
            ((EditText) new ServerActivityViewLoader(this, 12).get()).setText(profile.portHopping);
            ((EditText) new ServerActivityViewLoader(this, 13).get()).setText(profile.portHoppingInterval);
            ((EditText) new ServerActivityViewLoader(this, 15).get()).setText(profile.pinSHA256);
            ((EditText) new ServerActivityViewLoader(this, 16).get()).setText(profile.bandwidthDown);
            ((EditText) new ServerActivityViewLoader(this, 17).get()).setText(profile.bandwidthUp);
        }
    }

    /**
     * Fills sp_header_type with the network's header types (kcp and quic have their own), or with the gRPC or
     * XHTTP modes for those transports, keeping the pick when it is one of them.
     */
    private void headerTypes(String network) {
        // The current pick is read before the adapter is replaced, because the new adapter drops
        // the old selection. pick then restores it when the new list contains it; otherwise the
        // first choice stays.
        String kept = picked(17);
        // Choices by network: grpc takes ServerViewResolver 11, xhttp takes loader 28, kcp or quic
        // take loader 27, and anything else takes loader 26. For example, "quic" fails the grpc
        // and xhttp tests and yields 27.
        fill((Spinner) new ServerViewResolver(this, 17).get(), (String[]) ("grpc".equals(network) ? new ServerViewResolver(this, 11).get()
                : new ServerActivityViewLoader(this, "xhttp".equals(network) ? 28 : "kcp".equals(network) || "quic".equals(network) ? 27 : 26).get()));
        pick(17, kept);
    }

    /** Selects value in the spinner of the ServerViewResolver kind, when it is one of its choices. */
    private void pick(int kind, String value) {
        Spinner spinner = (Spinner) new ServerViewResolver(this, kind).get();
        // A null value skips the loop. The loop does not stop at a match, so a value listed twice
        // ends with its last position selected.
        for (int i = 0; value != null && i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Returns the selection as text, or "" when the spinner has no selection (for example an empty
     * list), so the fields saved from spinners are not null.
     */
    private String picked(int kind) {
        Object item = ((Spinner) new ServerViewResolver(this, kind).get()).getSelectedItem();
        return item == null ? "" : item.toString();
    }

    /**
     * Takes the raw object a resolver returns, casts it to EditText and returns its text without
     * leading or trailing whitespace.
     */
    private String typed(Object editText) {
        return ((EditText) editText).getText().toString().trim();
    }

    /**
     * Each call builds a fresh adapter over the array, so a later fill replaces the spinner's
     * choices entirely; headerTypes relies on this to switch lists.
     */
    private void fill(Spinner spinner, String[] choices) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The guid being edited, "" for a new profile. */
    public String I() {
        return (String) editGuid.getValue();
    }

    /**
     * getEditKey and getEditGuid both return the same guid as I(), for callers that ask for it by
     * either name.
     */
    public String getEditKey() {
        return I();
    }

    public String getEditGuid() {
        return I();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A new profile has nothing to delete, and the running one is not deleted.
        inflateEditMenu(this, menu, I().length() == 0 || (Boolean) isRunning.getValue());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete runs DialogClickDispatcher action 3 once the user confirms, and saveServer is the
        // save step. Items the helper does not handle go to the superclass.
        return ServerActivity.handleEditMenu(this, item.getItemId(), 3, this::saveServer) || super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the shared action_server menu. hideDelete only hides del_config, and a menu without
     * that item is left as it is.
     */
    static void inflateEditMenu(Activity activity, Menu menu, boolean hideDelete) {
        activity.getMenuInflater().inflate(R.menu.action_server, menu);
        MenuItem deleteItem = menu.findItem(R.id.del_config);
        if (deleteItem != null && hideDelete) {
            deleteItem.setVisible(false);
        }
    }

    /**
     * The server edit screens' menu (inflated by inflateEditMenu, delete hidden where it does not
     * apply): home closes, delete asks first and then runs the first commit's delete of the screen
     * (DialogClickDispatcher action deleteAction), save runs the screen's save. False for any other item.
     */
    static boolean handleEditMenu(Activity activity, int itemId, int deleteAction, Runnable save) {
        // home is the Up arrow that each editor enables with setDisplayHomeAsUpEnabled, so it just
        // closes the screen.
        if (itemId == android.R.id.home) {
            activity.finish();
            return true;
        }
        if (itemId == R.id.del_config) {
            // The item counts as handled as soon as the dialog shows. The delete runs only from
            // the OK button's dispatcher, and Cancel just closes the dialog.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.del_config_comfirm)
                    .setPositiveButton(android.R.string.ok, new DialogClickDispatcher(deleteAction, activity))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        if (itemId == R.id.save_config) {
            save.run();
            return true;
        }
        return false;
    }

    /**
     * Each early return shows a toast and leaves isSaving false, so the user can correct the input
     * and try again.
     */
    private void saveServer() {
        if (isSaving) {
            return;
        }
        String remarks = ((EditText) findViewById(R.id.et_remarks)).getText().toString().trim();
        String address = ((EditText) findViewById(R.id.et_address)).getText().toString().trim();
        String port = ((EditText) new ServerViewResolver(this, 1).get()).getText().toString().trim();
        // Remarks, address and port are all required after trimming; for example, a port typed as
        // "  " becomes "" and stops the save.
        if (remarks.isEmpty() || address.isEmpty() || port.isEmpty()) {
            ToastUtils.show(this, R.string.server_fields_required);
            return;
        }
        String password = typed(new ServerViewResolver(this, 3).get());
        EConfigType type = profile != null ? profile.configType : (EConfigType) createConfigType.getValue();
        // Only Shadowsocks checks the password, against the cipher chosen in spinner 6, which
        // onCreate filled with the Shadowsocks list for this type.
        if (type == EConfigType.SHADOWSOCKS && !ShadowsocksValidator.isValidPassword(picked(6), password)) {
            ToastUtils.show(this, R.string.server_ss_password_invalid);
            return;
        }
        // Set only after every check has passed, so a rejected attempt does not block later saves.
        isSaving = true;
        // An existing profile is edited in place. A new one takes the createConfigType type and,
        // when a subscription id is present, joins that subscription.
        ProfileItem item = profile != null ? profile : new ProfileItem((EConfigType) createConfigType.getValue());
        if (profile == null && subscriptionId.getValue() != null) {
            item.subscriptionId = (String) subscriptionId.getValue();
        }
        item.remarks = remarks;
        item.server = address;
        item.serverPort = port;
        item.password = ((EditText) new ServerViewResolver(this, 3).get()).getText().toString().trim();
        item.method = picked(6);
        item.encryption = typed(new ServerViewResolver(this, 4).get());
        item.flow = picked(5);
        item.network = picked(16);
        item.headerType = picked(17);
        // mode is kept only for grpc and xhttp, where the header spinner lists modes. For example,
        // network "tcp" stores the header type and a null mode; headerType is stored in every
        // case.
        item.mode = "grpc".equals(item.network) || "xhttp".equals(item.network) ? item.headerType : null;
        item.security = picked(7);
        item.fingerprint = picked(13);
        item.alpn = picked(24);
        item.insecure = picked(8);
        item.sni = typed(new ServerViewResolver(this, 10).get());
        item.host = typed(new ServerViewResolver(this, 20).get());
        item.path = typed(new ServerViewResolver(this, 23).get());
        // One path field serves both uses: for grpc its text is also stored as serviceName,
        // matching how onCreate shows serviceName there; for other networks serviceName is
        // cleared.
        item.serviceName = "grpc".equals(item.network) ? item.path : null;
        item.publicKey = typed(new ServerViewResolver(this, 27).get());
        item.shortId = typed(new ServerActivityViewLoader(this, 0).get());
        item.spiderX = typed(new ServerActivityViewLoader(this, 2).get());
        item.mldsa65Verify = typed(new ServerActivityViewLoader(this, 5).get());
        item.xhttpExtra = typed(new ServerActivityViewLoader(this, 18).get());
        item.preSharedKey = typed(new ServerViewResolver(this, 28).get());
        item.reserved = typed(new ServerActivityViewLoader(this, 7).get());
        item.localAddress = typed(new ServerActivityViewLoader(this, 9).get());
        item.mtu = typed(new ServerActivityViewLoader(this, 10).get());
        item.obfsPassword = typed(new ServerActivityViewLoader(this, 11).get());
        item.portHopping = typed(new ServerActivityViewLoader(this, 12).get());
        item.portHoppingInterval = typed(new ServerActivityViewLoader(this, 13).get());
        item.pinSHA256 = typed(new ServerActivityViewLoader(this, 15).get());
        item.bandwidthDown = typed(new ServerActivityViewLoader(this, 16).get());
        item.bandwidthUp = typed(new ServerActivityViewLoader(this, 17).get());
        // The filled item is captured by the lambda and handed, with the activity, to
        // LaunchBlockKt.launchBlockSaveProfile. The builder's untyped continuation is cast to
        // Continuation for that call.
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null,
                (scope, continuation) -> LaunchBlockKt.launchBlockSaveProfile(this, item, (Continuation) continuation), 3);
    }
}
