/*
 * Supplies the values ServerActivity needs while a server entry is edited, one per kind, through
 * the ClickCallback get method. Most kinds look up a widget by id with findViewById and cast it to
 * EditText, Spinner, LinearLayout or TextView. Others read intent extras (guid, subscriptionId,
 * createConfigType, isRunning) or load a string array from resources. Nothing is cached here, so
 * each get call repeats its lookup, and view lookups return null until a layout containing that id
 * is set.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.ui.ServerActivity;

import java.util.Iterator;

public final class ServerViewResolver implements ClickCallback {
    public final ServerActivity activity;
    public final int kind;

    @Override
    public final Object get() {

        switch (this.kind) {

            case 0: {
                String stringExtra = this.activity.getIntent().getStringExtra("guid");
                // A missing guid extra yields an empty string rather than null, so this case
                // always returns a String.
                if (stringExtra == null) {
                    return "";
                }
                return stringExtra;
            }

            case 1: {
                // Each view case returns null when the current layout has no view with that id.
                return (EditText) this.activity.findViewById(R.id.et_port);
            }

            // The && chain short-circuits, so I() and the selected-server lookup run only when
            // isRunning is true.
            case 2: {
                // True only when the intent reports isRunning, I() is non-empty and I() equals
                // com.belvetec.ang.handler.e.R(). A missing extra counts as false.
                return Boolean.valueOf(this.activity.getIntent().getBooleanExtra("isRunning", false) && this.activity.I().length() > 0 && java.util.Objects.equals(this.activity.I(), com.belvetec.ang.handler.AppConfigHandler.getSelectedServer()));
            }

            case 3: {
                return (EditText) this.activity.findViewById(R.id.et_id);
            }

            case 4: {
                return (EditText) this.activity.findViewById(R.id.et_security);
            }

            case 5: {
                return (Spinner) this.activity.findViewById(R.id.sp_flow);
            }

            case 6: {
                return (Spinner) this.activity.findViewById(R.id.sp_security);
            }

            case 7: {
                return (Spinner) this.activity.findViewById(R.id.sp_stream_security);
            }

            case 8: {
                return (Spinner) this.activity.findViewById(R.id.sp_allow_insecure);
            }

            case 9: {
                return (LinearLayout) this.activity.findViewById(R.id.lay_allow_insecure);
            }

            case 10: {
                return (EditText) this.activity.findViewById(R.id.et_sni);
            }

            case 11: {
                // String arrays are read from resources anew on each call.
                return this.activity.getResources().getStringArray(R.array.mode_type_grpc);
            }

            case 12: {
                return (LinearLayout) this.activity.findViewById(R.id.lay_sni);
            }

            case 13: {
                return (Spinner) this.activity.findViewById(R.id.sp_stream_fingerprint);
            }

            case 14: {
                EConfigType.Companion companion = EConfigType.Companion;
                // An absent extra falls back to VMESS's own code, which the search below then
                // matches.
                int intExtra = this.activity.getIntent().getIntExtra("createConfigType", EConfigType.VMESS.getValue());
                companion.getClass();
                Object obj = null;
                // Linear search for the first type whose getValue() matches the requested code.
                Iterator<Object> it = ((java.util.List) EConfigType.getEntries()).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    if (((EConfigType) next).getValue() == intExtra) {
                        obj = next;
                        break;
                    }
                }
                EConfigType eConfigType = (EConfigType) obj;
                // No entry matched, for example an unknown code sent by the caller, so VMESS is
                // returned, just as for a missing extra.
                if (eConfigType == null) {
                    return EConfigType.VMESS;
                }
                return eConfigType;
            }

            case 15: {
                return (LinearLayout) this.activity.findViewById(R.id.lay_stream_fingerprint);
            }

            case 16: {
                return (Spinner) this.activity.findViewById(R.id.sp_network);
            }

            case 17: {
                return (Spinner) this.activity.findViewById(R.id.sp_header_type);
            }

            case 18: {
                return (TextView) this.activity.findViewById(R.id.sp_header_type_title);
            }

            case 19: {
                return (TextView) this.activity.findViewById(R.id.tv_request_host);
            }

            case 20: {
                return (EditText) this.activity.findViewById(R.id.et_request_host);
            }

            case 21: {
                return (TextView) this.activity.findViewById(R.id.tv_path);
            }

            case 22: {
                return this.activity.getResources().getStringArray(R.array.streamsecurityxs);
            }

            case 23: {
                return (EditText) this.activity.findViewById(R.id.et_path);
            }

            case 24: {
                return (Spinner) this.activity.findViewById(R.id.sp_stream_alpn);
            }

            case 25: {
                return (LinearLayout) this.activity.findViewById(R.id.lay_stream_alpn);
            }

            case 26: {
                // Unlike the guid case, an absent subscriptionId is returned as null.
                return this.activity.getIntent().getStringExtra("subscriptionId");
            }

            case 27: {
                return (EditText) this.activity.findViewById(R.id.et_public_key);
            }

            case 28: {
                return (EditText) this.activity.findViewById(R.id.et_preshared_key);
            }

            // Covers kind 29 and every other value outside 0 to 28, all returning the public key
            // layout.
            default: {
                return (LinearLayout) this.activity.findViewById(R.id.lay_public_key);
            }
        }
    }

    /**
     * kind is read on every get call and never changes, so one instance always resolves the same
     * kind of value.
     */
    public ServerViewResolver(ServerActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }
}
