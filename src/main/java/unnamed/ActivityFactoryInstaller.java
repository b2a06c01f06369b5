/*
 * Runs once the host activity has a context. It installs the activity's AppCompat delegate as the
 * layout inflater's view factory when no factory is set yet, then creates the delegate with any
 * state saved under the "androidx:appcompat" key. The cast assumes the delegate implements
 * LayoutInflater.Factory2.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public final class ActivityFactoryInstaller implements OnContextAvailableListener {
	public final AppCompatActivity host;

	public ActivityFactoryInstaller(AppCompatActivity host) {
		this.host = host;
	}

	@Override
	public final void onContextAvailable(Context _context) {
		AppCompatActivity host = this.host;
		AppCompatDelegate f = host.getDelegate();
		LayoutInflater.Factory2 listener = (LayoutInflater.Factory2) f;
		LayoutInflater inflater = LayoutInflater.from(host);
		// An inflater accepts only one factory, so when one already exists the delegate is not
		// installed and the result of getFactory2 is discarded.
		if (inflater.getFactory() == null) {
			inflater.setFactory2(listener);
		} else {
			inflater.getFactory2();
		}
		// The registry hands this bundle out once and then forgets it; on a first launch it is
		// null, and the delegate starts fresh.
		Bundle state = host.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
		f.onCreate(state);
	}
}
