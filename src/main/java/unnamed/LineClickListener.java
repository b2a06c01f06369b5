package unnamed;

import android.view.View;

import com.belvetec.ang.dto.ServersCache;

/**
 * A tap on a line row (kind 1) hands the line to the adapter's repository (select), a tap on its
 * connect button (kind 0) to the adapter's server click.
 */
public final class LineClickListener implements View.OnClickListener {
    public final LineListAdapter adapter;
    public final ServersCache server;
    public final int kind;

    public LineClickListener(LineListAdapter adapter, ServersCache server, int kind) {
        this.adapter = adapter;
        this.server = server;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 1) {
            this.adapter.repository.invoke(this.server);
        } else {
            this.adapter.onServerClick.invoke(this.server);
        }
    }
}
