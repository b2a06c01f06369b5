/*
 * Holds one shared ConstantValue wrapping Unit.INSTANCE, created once when the class loads.
 */
package unnamed;

import kotlin.Unit;

public abstract class UnitConstant {
   public static final ConstantValue EMPTY = new ConstantValue(Unit.INSTANCE);
}
