// Stand-in for GeckoLib's software.bernie.geckolib.cache.object.BakedGeoModel: holds only the members Mycomancy calls (bones, no geometry).
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/**
 * No model properties here, unlike GeckoLib's record, which carries them beside the bones.
 */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
    public Optional<GeoBone> getBone(String name) {
        return find(topLevelBones, name);
    }

    private static Optional<GeoBone> find(List<GeoBone> bones, String name) {
        for (GeoBone bone : bones) {
            if (bone.getName().equals(name)) return Optional.of(bone);
            Optional<GeoBone> inChild = find(bone.getChildBones(), name);
            if (inChild.isPresent()) return inChild;
        }
        return Optional.empty();
    }
}
