/*
 * Lottie content model for a named, possibly hidden group of shape items. toContent wraps the same
 * name, item list and hidden flag in Lottie's own ShapeGroup model and passes it, with the
 * drawable, layer and composition, to a new ContentGroup. toString lists the items through
 * Arrays.toString.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ContentGroup;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Arrays;
import java.util.List;

public final class ShapeGroup
    implements ContentModel
{

    public final String name;
    public final List items;
    public final boolean hidden;

    @Override
    public final Content toContent(LottieDrawable drawableContext, LottieComposition composition, BaseLayer abstractlayer)
    {
        return new ContentGroup(drawableContext, abstractlayer, new com.airbnb.lottie.model.content.ShapeGroup(name, items, hidden), composition);
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder("ShapeGroup{name='")).append(name).append("' Shapes: ").append(Arrays.toString(items.toArray())).append("}").toString();
    }

    public ShapeGroup(String s, List list, boolean flag)
    {
        name = s;
        items = list;
        hidden = flag;
    }
}
