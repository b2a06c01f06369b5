/*
 * Connects a loader manager to its host and gives it a readable debug name. The constructor gets a
 * LoaderViewModel from the given ModelStore through a provider built with the view model's factory
 * and empty extras. The key is the class's qualified name prefixed with the androidx default-key
 * string.
 */
package unnamed;

public final class LoaderManagerHost extends LoaderManagerBase {

    public final LoaderHost host;

    public LoaderManagerHost(LoaderHost host, ModelStore store) {
        this.host = host;
        EmptyModelExtras creationExtras = EmptyModelExtras.INSTANCE;
        ModelProviderImpl provider = new ModelProviderImpl(store,
                LoaderViewModel.FACTORY, creationExtras);
        ClassReference modelClass = ReflectionHelper.classOf(LoaderViewModel.class);
        String canonicalName = modelClass.getQualifiedName();
        // Local and anonymous classes have no qualified name. If fail ever returns, throw null
        // raises a NullPointerException, so the method never continues without a key.
        if (canonicalName == null) {
            ErrorUtils.fail("Local and anonymous classes can not be ViewModels");
            throw null;
        }
        LoaderViewModel viewModel = (LoaderViewModel) provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        LoaderHost fragment = this.host;
        String simpleName = fragment.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the text after the last '.' (char 46) of
        // the full name is used instead, for example "Outer$1" from "com.x.Outer$1".
        if (simpleName.length() <= 0) {
            simpleName = fragment.getClass().getName();
            int lastIndexOf = simpleName.lastIndexOf(46);
            if (lastIndexOf > 0) {
                simpleName = simpleName.substring(lastIndexOf + 1);
            }
        }
        sb.append(simpleName);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(fragment)));
        sb.append("}}");
        return sb.toString();
    }
}
