package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Holds a string, a list and a flag. The list is kept by reference and is not copied.
 */
public final class ShapeGroup
    implements ShapeContentFactory
{

    public final String a;
    public final List b;
    public final boolean c;

    @Override
    public final j20 a(DrawableContext drawableContext, AnimationLayer abstractlayer)
    {
        // Each call builds new content bound to this group.
        return new ShapeContentImpl(drawableContext, abstractlayer, this);
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder("ShapeGroup{name='")).append(a).append("' Shapes: ").append(Arrays.toString(b.toArray())).append("}").toString();
    }

    public ShapeGroup(String s, List list, boolean flag)
    {
        a = s;
        b = list;
        c = flag;
    }
}
