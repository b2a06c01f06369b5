package unnamed;

/**
 * Implemented by owners that hand out a saved-state registry.
 */
public interface SavedStateOwner
    extends d71
{

    public abstract wa2 getSavedStateRegistry();
}
