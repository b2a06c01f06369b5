package unnamed;

import android.view.LayoutInflater;

public final class ActivityFactoryInstaller implements PreCreateCallback {
	public final BaseCompatActivity host;

	public ActivityFactoryInstaller(BaseCompatActivity host) {
		this.host = host;
	}

	@Override
	public final void onPreCreate(SavedState _context) {
		BaseCompatActivity host = this.host;
		NightModeState f = host.getDelegate();
		ThemeListener listener = (ThemeListener) f;
		LayoutInflater inflater = LayoutInflater.from(listener.context);
		// The delegate is installed only when the inflater has no factory yet, because an inflater
		// accepts a factory just once.
		if (inflater.getFactory() == null) {
			inflater.setFactory2(listener);
		} else {
			inflater.getFactory2();
		}
		host.stateController.registry.consumeRestoredState("androidx:appcompat");
		f.applyDelegate();
	}
}
