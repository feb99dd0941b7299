// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.GeoBone: holds only the members Mycomancy calls.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private boolean hidden;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    public void setChildrenHidden(boolean hidden) {
        for (GeoBone child : children) child.setHidden(hidden);
    }
}
