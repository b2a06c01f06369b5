package unnamed;

/**
 * The edit state RoutingEditActivity keeps for a rule; the screen holds it in a field and nothing
 * reads from it yet, so it has no members.
 */
public final class EditState {
}
